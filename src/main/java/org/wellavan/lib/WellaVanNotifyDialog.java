package org.wellavan.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jt.nhjt.R;

/**
 * Dialog whose layout and buttons are filled in by Builder; create() returns it unshown.
 */
public class WellaVanNotifyDialog extends Dialog {

	public WellaVanNotifyDialog(Context context) {
		super(context);
	}

	public WellaVanNotifyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private View contentView;

		/**
		 * -1 means "not set": create() then hides the matching button frame instead of showing an
		 * image.
		 */
		private int confirmButtonImage = -1;
		private int ignoreButtonImage = -1;

		DialogInterface.OnClickListener confirmButtonClickListener;
		DialogInterface.OnClickListener ignoreButtonClickListener;
		DialogInterface.OnClickListener backButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// getText returns a CharSequence, so this cast holds only for a title resource without
			// styling.
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the view shown in the dialog body
		 * 
		 * @param v
		 * @return
		 */

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the confirm button image resource and its listener
		 * 
		 * @param btnImage
		 * @param onConfirmButtonClickListener
		 * @return
		 */
		public Builder setConfirmButton(int btnImage,
				DialogInterface.OnClickListener onConfirmButtonClickListener) {
			this.confirmButtonImage = btnImage;
			this.confirmButtonClickListener = onConfirmButtonClickListener;
			return this;
		}

		public Builder setCloseButton(DialogInterface.OnClickListener onBackButtonClickListener) {
			this.backButtonClickListener = onBackButtonClickListener;
			return this;
		}

		/**
		 * Set the ignore button image resource and its listener
		 * 
		 * @param btnImage
		 * @param onClickListener
		 * @return
		 */
		public Builder setIgnoreButton(int btnImage,
				DialogInterface.OnClickListener onClickListener) {
			this.ignoreButtonImage = btnImage;
			this.ignoreButtonClickListener = onClickListener;
			return this;
		}

		/**
		 * Each call inflates a new layout, but contentView is reused. A view can have only one
		 * parent, so a second create() with the same content view fails in addView.
		 */
		public WellaVanNotifyDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final WellaVanNotifyDialog dialog = new WellaVanNotifyDialog(context,
					R.style.jtsdk_theme_dialog);
			View layout = inflater.inflate(R.layout.jt_layout_dialog_competiton, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.jt_dialog_title))
					.setText(title);

			// set the confirm button
			if (confirmButtonImage != -1) {
				((ImageButton) layout.findViewById(R.id.jt_dialog_btn_left))
						.setImageResource(confirmButtonImage);
				// An image without a listener still shows the button, but tapping it does nothing.
				if (confirmButtonClickListener != null) {
					((ImageButton) layout.findViewById(R.id.jt_dialog_btn_left))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// No listener here dismisses the dialog; the callback must do
									// that itself.
									confirmButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.jt_dialog_frame_left).setVisibility(
						View.GONE);
			}
			// set the ignore button
			if (ignoreButtonImage != -1) {
				((ImageButton) layout.findViewById(R.id.jt_dialog_btn_right))
						.setImageResource(ignoreButtonImage);
				if (ignoreButtonClickListener != null) {
					((ImageButton) layout.findViewById(R.id.jt_dialog_btn_right))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									ignoreButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no ignore button just set the visibility to GONE
				layout.findViewById(R.id.jt_dialog_frame_right).setVisibility(
						View.GONE);
			}

			// set the back button
			if (backButtonClickListener != null) {
				((ImageButton) layout.findViewById(R.id.jt_dialog_btn_close))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The close button reports BUTTON_NEGATIVE, the same as the ignore
								// button, so one listener shared by both cannot tell them apart.
								backButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}

			// Sets the layout already added above again, so it remains the whole dialog body.
			dialog.setContentView(layout);
			// set the content view
			if (contentView != null) {
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.jt_dialog_content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.jt_dialog_content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return dialog;
		}
	}
}
