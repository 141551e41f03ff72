/*
 * Shows a static introduction page. The title bar is made visible, given its caption and a back
 * button that closes the screen. A fixed HTML text, made of paragraphs and contact lines, is then
 * rendered into a JustifyTextView through Html.fromHtml.
 */
package com.sellalor.kangmeihospital;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellalor.kangmeihospital.view.JustifyTextView;

public class SettingAbooutActivity extends MyBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_intro);
        // inintTitle looks views up in the inflated layout, so it must run after setContentView.
        inintTitle();
        JustifyTextView km_content_tv = (JustifyTextView) findViewById(R.id.tv_km_content);
        // The size is set before the text is assigned.
        km_content_tv.setTextSize(16);
        // Html.fromHtml turns each p element into a separate paragraph and collapses ordinary
        // whitespace. The runs of &nbsp; entities therefore survive as non-breaking spaces and
        // indent the first line of each paragraph.
        km_content_tv.setText(Html.fromHtml(
        		"<p>&nbsp; &nbsp; &nbsp; &nbsp; &nbsp;安和医院是由广东省卫生厅批准设立，"
				+ "中国制药百强企业、广东省百强民营企业、上海证券交易所上市公司安和药业股份有限公司（股票代码 600518）" 
				+ "投资创办的第一家大型非营利性综合医院。医院位于粤东商贸名城、"
				+ "全国著名中药材集散地、著名侨乡普宁市中心区，周围环境优美，交通便利，人 口稠密，客商云集。"
				+ "医院按照三级甲等医院标准规划设计，占地面积100余亩，其中医疗区50多亩，"
				+ "医用建筑面积近12万平方米，一期可开放床位500张。</p>" 
				+ " <p>&nbsp; &nbsp; &nbsp; &nbsp; &nbsp;医院功能完善，学科齐全，"
				+ "批准设立的一级学科有急诊科、内科、外科、妇产科、儿科、眼科、耳鼻喉科、口腔科、"
				+ "皮肤科、中医科、麻醉科、重症医 学科、预防保健科等。内科系统计划开设的二级学科有呼吸内科、"
				+ "消化内科、心血管内科、神经内科、内分泌科、血液病科、肿瘤科等。"
				+ "外科系统计划开设的二级学 科有普外科、骨科、神经外科、胸外科、泌尿外科、烧伤整形科、肛肠科等。"
				+ "开设的医技科室有影像科、检验科、超声科、功能科、病理科、药剂科、"
				+ "理疗科等。根 据潮汕地区疾病谱和社会医疗需求，"
				+ "医院重点发展神经科、心血管科、肿瘤科、创伤外科、妇产科等优势学科。</p>"
				+ "<p>&nbsp; &nbsp; &nbsp; &nbsp; &nbsp;医院致力于打造粤东地区设备一流、 技术一流、服务一流的地市级区域医疗中心，"
				+ "已经配置的医疗设备有西门子128层高配螺旋CT、1.5T高配核磁共振成像系统（MRI）、"
				+ "平板数字化多功能 X线诊断系统、移动式数字化X线拍片系统、三维C臂X线成像系统（术中CT）、"
				+ "全数字化平板乳腺X线摄影系统、ACUSON-SC2000彩超、四维彩 超，贝克曼高端全自动生化分析仪、"
				+ "全自动化学发光仪等大批高端设备。"			
				+"</p><p>&nbsp; &nbsp; &nbsp; &nbsp; &nbsp;"
				+ "医院设有18间层流净化手术室、20张床位的重症监护中心（ICU）、"
				+ "装备32台透析机的血液透析中心，高标准产房和内镜中心等。</p>"
				+ "<p>&nbsp; &nbsp; &nbsp; &nbsp; "
				+ "医院立足当地，面向全国，引进大批优秀的专业技术人才，与北京技术指导。"
				+ "</p> <p>&nbsp; &nbsp; &nbsp; &nbsp;安和医院以服务社会、提高周边地区人民群众医疗保健水平为"
				+ "己任，秉 承“心怀苍生，大爱无疆”核心价值观，"
				+ "借鉴国内外先进的医院管理模式，引进JCI国际认证体系，坚持以人才和技术为依托，以病人健康需求为中心，"
				+ "以医疗质 量和医疗安全为核心的办院理念，注重内涵建设，优化服务流程，"
				+ "实施人性化服务，竭诚为普宁市和周边人民群众提供技术精湛、服务温馨、价格低廉、"
				+ "优质高效的 医疗服务，倾情打造业界认可，政府信任，患者满意、诚信仁爱的安和医疗品牌。</p> <p>&nbsp;</p>"
				+ " <p>医院地址：示例省示例市示例路1号</p> <p>邮&nbsp;&nbsp;&nbsp; 编：000000</p>"
				+ " <p>联系电话：0000—1234567</p> <p>急诊电话：0000—7654321</p>"
				+ "<p>医院网址：<a href=\"\">www.hospital.example</a></p>"
				));
    }

    private void inintTitle(){
        // The title views are searched inside this container, so only the bar's own children are
        // found.
        View title_v = findViewById(R.id.layout_title);
        // The bar is forced visible whatever the layout sets.
        title_v.setVisibility(View.VISIBLE);
        mTitleText = (TextView) title_v.findViewById(R.id.tv_title_center);
        mTitleText.setText("关于安和医院");
        mLeftBtn = (Button) title_v.findViewById(R.id.iv_tools_left);
        // The back button gets its own listener here, so closing does not depend on the activity's
        // onClick.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
