/*
 * Builds a paged, pull-up-to-load list of famous doctors. onCreateView creates the list and
 * adapter, then requests page 1 through HttpClient, and each footer refresh requests the next
 * page. Results arrive as messages on mHandler. It appends a valid page to the shared list and
 * notifies the adapter, shows the server message otherwise, and turns off footer loading once a
 * page comes back empty. Tapping a row opens FamousDocDetailActivity with that doctor.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.adapter.FamousDocAdapter;
import com.sellalor.kangmeihospital.model.FamousDoc;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_getStarDocList_Event;
import com.sellalor.kangmeihospital.view.CTRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FamousDocListFragment extends MyBaseFragment {
	private List<FamousDoc> list;
	private CTRefreshListView lv;
	private FamousDocAdapter maAdapter;
	private ProgressDialog mLoadingDialog;
	private Context mcontext;
	private int curPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		mcontext = container.getContext();
		lv = new CTRefreshListView(container.getContext());
		

		// Each new view starts again from page 1 with an empty list, and the adapter is built
		// around this same list object.
		curPage = 1;
		list = new ArrayList<FamousDoc>();
		maAdapter = new FamousDocAdapter(list, container.getContext());
		lv.setAdapter(maAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is reduced by one before indexing the adapter, so the first
				// doctor is expected at list position 1.
				FamousDoc doc = maAdapter.getItem(position - 1);
				Intent intent = new Intent(mActivity, FamousDocDetailActivity.class);
				intent.putExtra("famousDoc", doc);
				startActivity(intent);

			}
		});
		lv.setHeaderRefreshEnable(false);
		lv.setOnFooterRefreshListener(new CTRefreshListView.OnFooterRefreshListener() {
			
			@Override
			public void OnFooterRefresh() {
				
				// The counter is advanced before the request. For example, after the initial load
				// the first footer refresh asks for page 2.
				getDocList(false, ++curPage);
			}
		});

		getDocList(true, curPage);
	
		return lv;
	}





	private void getDocList(boolean flag, int pageNum) {
		if (flag) {
			// Only the initial load shows a blocking dialog; footer loads show none. The dialog is
			// kept in a field so mHandler can dismiss it.
			mLoadingDialog = ProgressDialog.show(mcontext, null, "正在获取列表...");
		}
		Http_getStarDocList_Event getStarList_Event = new Http_getStarDocList_Event(pageNum+"");
		HttpClient client = new HttpClient(mcontext, mHandler, getStarList_Event);
		client.start();
	}

	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message dismisses the dialog first, so it closes even when the code is not
			// 1026 or the payload is not an event.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1026:
				if (msg.obj != null && msg.obj instanceof Http_getStarDocList_Event) {
					Http_getStarDocList_Event event = (Http_getStarDocList_Event) msg.obj;
					if (event.isValid && event.mCode == 1) {
						list.addAll(event.famousDocs);
						maAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mActivity, event.mMsg, Toast.LENGTH_SHORT).show();
					}
					//无数据时，不显示上拉
					if(event.famousDocs != null&&event.famousDocs.size()==0){
						lv.setFooterRefreshEnable(false);						
					}
					lv.onHeaderRefreshComplete();
				}
				break;

			default:
				break;
			}
		};
	};
}
