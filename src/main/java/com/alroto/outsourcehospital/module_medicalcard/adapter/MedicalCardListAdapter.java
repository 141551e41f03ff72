/*
 * Renders each MedicalCard as one list row showing name, sex, age, card number and phone. It
 * registers the row's delete button as a child click target, which reaches the activity's
 * onItemChildClick.
 */
package com.alroto.outsourcehospital.module_medicalcard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.outsourcehospital.module_medicalcard.R;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MedicalCardListAdapter extends BaseQuickAdapter<MedicalCard,BaseViewHolder> {

    public MedicalCardListAdapter() {
        super(R.layout.common_listitem2);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicalCard item) {
        helper.setText(R.id.tv_name, item.cardName);
        // In the GUANGANTANG variant the sex field is left unset.
        if (!BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName())){
            helper.setText(R.id.tv_sex, getSex(item.gender));
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String thisYear = sdf.format(new Date());
        String ageText = "";
        // Age is the current calendar year minus the first four characters of birthDate, ignoring
        // month and day, so someone whose birthday is still ahead this year is shown one year
        // older. An empty birthDate leaves the age blank.
        if (item.birthDate.length()>0){
            int year = Integer.parseInt(thisYear);
            int birthYear = Integer.parseInt(item.birthDate.substring(0,4));
            int age = year-birthYear;
            ageText = age+"岁";
        }else {
            ageText = "";
        }


        helper.setText(R.id.tv_age, ageText);
        helper.setText(R.id.tv_cardNo, "就诊卡号: "+item.cardNo);
        helper.setText(R.id.tv_phone, "手机号码: "+item.mobilePhone);
        helper.addOnClickListener(R.id.bt_deleteCard);
    }

    /**
     * 获取性别
     *
     * @param gender
     */
    private String getSex(String gender) {
        // Maps code "1" and code "2" to the two sex labels; any other code is shown exactly as
        // received.
        String sex = gender;
        switch (gender) {
            case "1":
                sex = "男";
                break;
            case "2":
                sex = "女";
                break;
        }
        return sex;
    }


}
