/*
 * Builds a title-less loading dialog entirely in code. A frame layout holds a background image
 * loaded from assets, with a large progress spinner centered on top of it, all over a transparent
 * window background.
 */
package jp.basicinc.gamefeat.android.sdk.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jp.basicinc.gamefeat.android.sdk.image.BitmapLoader;

/**
 * ローディングダイアログ
 *
 */
public final class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be removed before setContentView below, because window features
		// cannot change once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout frameLayout = new FrameLayout(getContext());
		ImageView imageView = new ImageView(getContext());
		// When the asset is missing, BitmapLoader returns null, so the drawable has no bitmap and
		// only the spinner shows.
		Bitmap bitmap = BitmapLoader.loadAsset(getContext(),"gamefeat_bg_loading.png");
		imageView.setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
		frameLayout.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// Index 1 puts the progress bar after the image in child order, so it draws above the
		// image.
		frameLayout.addView(progressBar,1,layoutParams);
		setContentView(frameLayout);
		// The transparent window background hides the default dialog frame, leaving only the image
		// and spinner visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
}
