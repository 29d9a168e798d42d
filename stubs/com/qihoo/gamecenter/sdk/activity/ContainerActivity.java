// Stand-in for Qihoo's game-centre sign-in SDK's screen: a plain Activity.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
