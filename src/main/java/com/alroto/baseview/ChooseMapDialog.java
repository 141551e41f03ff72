/*
 * Offers three map buttons and a cancel button; each map button calls its own listener if one was
 * set, and only the cancel button dismisses the dialog. Unlike BaseDialog it extends the
 * support-library DialogFragment, so it is shown through a support FragmentManager.
 */
package com.alroto.baseview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alroto.outsourcehospital.baseres.R;

/*
*描述:  选择用百度、高德或腾讯地图导航的对话框
*/
public class ChooseMapDialog extends DialogFragment {

    private OpenBaiduMapListener openBaiduMap;
    private OpenGaodeMapListener openGaodeMap;
    private OpenTencentMapListener openTencentMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Done before any content is set, since the fragment installs this view only after the
        // method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_choose_map, container, false);
        view.findViewById(R.id.btn_baidu_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing, and the dialog stays open either way;
                // a listener that should close it must call dismiss itself.
                if (openBaiduMap != null) {
                    openBaiduMap.OnClick();
                }
            }
        });
        view.findViewById(R.id.btn_gaode_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openGaodeMap != null) {
                    openGaodeMap.OnClick();
                }
            }
        });
        view.findViewById(R.id.btn_tencent_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openTencentMap != null) {
                    openTencentMap.OnClick();
                }
            }
        });
        view.findViewById(R.id.btn_map_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void setOpenBaiduMap(OpenBaiduMapListener openBaiduMap) {
        this.openBaiduMap = openBaiduMap;
    }

    public void setOpenGaodeMap(OpenGaodeMapListener openGaodeMap) {
        this.openGaodeMap = openGaodeMap;
    }

    public void setOpenTencentMap(OpenTencentMapListener openTencentMap) {
        this.openTencentMap = openTencentMap;
    }

    /**
     * Three separate one-method interfaces, one per button, all with the same OnClick signature.
     */
    public interface OpenBaiduMapListener {
        void OnClick();
    }

    public interface OpenGaodeMapListener {
        void OnClick();
    }

    public interface OpenTencentMapListener {
        void OnClick();
    }
}
