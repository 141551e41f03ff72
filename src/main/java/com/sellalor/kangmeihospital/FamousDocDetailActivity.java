/*
 * Shows one doctor's detail page in a WebView. The FamousDoc passed in the intent under
 * "famousDoc" supplies both the page URL and the header title. A progress bar tracks loading and
 * hides when loading completes, and the left header button closes the screen.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellalor.kangmeihospital.model.FamousDoc;

public class FamousDocDetailActivity extends MyBaseActivity {
	private FamousDoc famousDoc;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView so the record is ready when initHead fills the title. A
		// missing extra yields null, and the page load below is then skipped.
		famousDoc = (FamousDoc) this.getIntent().getSerializableExtra("famousDoc");
		this.setContentView(R.layout.activity_famous_doctor);
		this.initHead();
		WebView web = (WebView) findViewById(R.id.wb);
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The bar is looked up on every progress callback and hidden once progress reaches
				// 100. setMax(100) matches the 0–100 range that WebChromeClient reports.
				ProgressBar mCustomProgressBar = (ProgressBar) findViewById(R.id.pb);
				mCustomProgressBar.setMax(100);
				mCustomProgressBar.setProgress(progress);
				if (progress == 100) {
					mCustomProgressBar.setVisibility(View.GONE);
				}
			}
		});
		if (famousDoc != null) {

			web.loadUrl(famousDoc.detailsUrl);
		}
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
	}

	private void initHead() {
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText(famousDoc.docName);
		mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FamousDocDetailActivity.this.finish();
			}
		});

	}
}
