/*
 * Dialog whose nested Builder collects a title, an optional content view, up to two image buttons
 * and a close handler. Builder.create then inflates a fixed layout under a custom theme and wires
 * those settings into it. Each setter stores a value and returns the builder, so calls chain
 * before a single create. Fields are read only inside create, so setter calls made after it do not
 * change a dialog already built.
 */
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

public class WellaVanDialog extends Dialog {

	public WellaVanDialog(Context context) {
		super(context);
	}

	public WellaVanDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private View contentView;
		/**
		 * -1 means no image was set; create then hides that button's surrounding frame instead of
		 * showing an empty button.
		 */
		private int confirmButtonImage = -1;
		private int ignoreButtonImage = -1;
		/**
		 * Called with the built dialog and a DialogInterface button constant when the matching
		 * button is clicked.
		 */
		DialogInterface.OnClickListener confirmButtonClickListener;
		DialogInterface.OnClickListener ignoreButtonClickListener;
		DialogInterface.OnClickListener backButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public WellaVanDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is final so the click handlers below can pass it to the listeners.
			final WellaVanDialog dialog = new WellaVanDialog(context,
					R.style.jtsdk_theme_dialog);
			View layout = inflater.inflate(
					R.layout.jt_layout_dialog_competiton, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.jt_dialog_title))
					.setText(title);
			// set the confirm button
			if (confirmButtonImage != -1) {
				((ImageButton) layout.findViewById(R.id.jt_dialog_btn_left))
						.setImageResource(confirmButtonImage);
				// A click handler is attached only when both an image and a listener were given.
				// An image with a null listener shows a button that does nothing on click.
				if (confirmButtonClickListener != null) {
					((ImageButton) layout.findViewById(R.id.jt_dialog_btn_left))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									confirmButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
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
				layout.findViewById(R.id.jt_dialog_frame_right).setVisibility(
						View.GONE);
			}

			// The close button reports BUTTON_NEGATIVE, the same as the ignore button, so one
			// listener shared by both cannot tell them apart by the which argument.
			if (backButtonClickListener != null) {
				((ImageButton) layout.findViewById(R.id.jt_dialog_btn_close))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								backButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}
			dialog.setContentView(layout);
			// set the content View
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.jt_dialog_content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.jt_dialog_content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return dialog;
		}

		/**
		 * Set the dialog title from resource
		 */
		public Builder setTitle(int title) {
			// getText returns a CharSequence; the cast requires plain resource text, because
			// styled text is not a String.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		/**
		 * Set the confirm button resource and listener to the dialog
		 */
		public Builder setConfirmButton(int confirmButtonImage,
				DialogInterface.OnClickListener listener) {

			this.confirmButtonImage = confirmButtonImage;
			this.confirmButtonClickListener = listener;

			return this;
		}

		/**
		 * Set the Ignore button resource and listener to the dialog
		 */
		public Builder setIgnoreButton(int ignoreButtonImage,
				DialogInterface.OnClickListener listener) {

			this.ignoreButtonImage = ignoreButtonImage;
			this.ignoreButtonClickListener = listener;

			return this;
		}

		/**
		 * The listener is attached in create regardless of which image buttons are shown.
		 */
		public Builder setCloseButton(DialogInterface.OnClickListener listener) {
			this.backButtonClickListener = listener;
			return this;
		}

	}

}
