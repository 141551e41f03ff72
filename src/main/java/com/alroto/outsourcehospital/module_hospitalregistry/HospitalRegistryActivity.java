/*
 * Hosts the registration record list: initView places a new HospitalRegistryListFragment into the
 * R.id.linear container. findViewById is empty because the fragment binds and manages all of its
 * own views.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alroto.basenet.NBaseNetActivity;

/**
 * 医院挂号界面
 */

public class HospitalRegistryActivity extends NBaseNetActivity {
    private HospitalRegistryListFragment hospitalRegistryFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hospital_registry;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        hospitalRegistryFragment = new HospitalRegistryListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container instead of stacking a second
        // one.
        ft.replace(R.id.linear, hospitalRegistryFragment);
        ft.commit();
    }
}
