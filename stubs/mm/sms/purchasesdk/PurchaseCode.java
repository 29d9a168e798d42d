// Stand-in for China Mobile's SMS billing SDK: the result codes this stand-in answers with.
package mm.sms.purchasesdk;

public class PurchaseCode {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_BUSY = 201;
	public static final int ORDER_UNPAID = 202;
}
