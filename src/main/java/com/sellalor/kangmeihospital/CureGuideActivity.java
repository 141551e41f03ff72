/*
 * Shows one of several hospital guide pages, chosen by an integer "id" extra, with the header text
 * taken from a "title" extra. onCreate reads both extras and inflates the layout. initView then
 * binds the views, makes a tap on either image open MyImageDisplayer with the matching drawable
 * id, and calls setTop. setTop sets the header and back button and fills the page through setData.
 * setData picks HTML text and up to two background images for the id, and stores the drawable ids
 * in imgId and imgId2, which the image click listeners read later.
 */
package com.sellalor.kangmeihospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.view.JustifyTextView;
import com.wolfview.PhotoView.PhotoView;

public class CureGuideActivity extends MyBaseActivity{

    /**
     * Page selector from the launching intent; it is 0 when the extra is absent, so a launch
     * without it shows the CHECK_GUIDE page.
     */
    private int id;
    private String title;
    private PhotoView iv;
    private ImageView iv2;
    private JustifyTextView tv;
    private TextView tv2;
    /**
     * Drawable id handed to the image viewer when iv is tapped; only setData sets it, for ids 2 to
     * 4, and otherwise it stays 0.
     */
    private int imgId;
    /**
     * Drawable id handed to the viewer when iv2 is tapped; only the id 4 branch of setData sets
     * it, so for every other id it stays 0.
     */
    private int imgId2;
    /**
     * HTML markup turned into styled text by Html.fromHtml in setData when id is 0.
     */
    private final static String CHECK_GUIDE = "<h1 class=\"title\">化验检验须知</h1> <div class=\"con\"> <p style=\"border: none; list-style-type: none; line-height: 25px; font-family: Arial;\">为了使您能得到更好的医疗服务及诊断治疗效果，提醒您注意以下事项：</p>   <p style=\"border: none; list-style-type: none; line-height: 25px; font-family: Arial;\">1．&nbsp;看病前登记就诊卡时，一定配合把姓名写正确，工整。避免同名或相类似名混淆，给您带来不便。联系地址和电话尽量书写详细。注意了这些，就诊及后续抽血检验会更方便、更迅速，更好地为您节约时间。</p><p style=\"border: none; list-style-type: none; line-height: 25px; font-family: Arial;\">2．&nbsp;绝大多数的检验项目，都要求空腹采血，因为很多的项目参考值，都在空腹血液的基准上得出。例如肝功能、肾功能、血脂与各种无机离子（钾、钠、钙等）。在特殊需要时遵医嘱也可以在适当饮食后采血化验；不过，做血脂检验时，必须在餐后<span style=\"padding: 0px; margin: 0px; font-family: 'Times New Roman';\">12</span><span style=\"padding: 0px; margin: 0px; font-family: 宋体;\">小时方可采血。</span></p>   <p style=\"border: none; list-style-type: none; line-height: 25px; font-family: Arial;\">3．&nbsp;空腹血是指清晨未进餐前，距前一餐约<span style=\"padding: 0px; margin: 0px; font-family: 'Times New Roman';\">12</span><span style=\"padding: 0px; margin: 0px; font-family: 宋体;\">至</span><span style=\"padding: 0px; margin: 0px; font-family: 'Times New Roman';\">14</span><span style=\"padding: 0px; margin: 0px; font-family: 宋体;\">小时所抽取的静脉血。由于餐后</span><span style=\"padding: 0px; margin: 0px; font-family: 'Times New Roman';\">12</span><span style=\"padding: 0px; margin: 0px; font-family: 宋体;\">至</span><span style=\"padding: 0px; margin: 0px; font-family: 'Times New Roman';\">14</span><span style=\"padding: 0px; margin: 0px; font-family: 宋体;\">小时胃肠的消化与吸收活动已基本完毕，因而血液中的各种生化成分比较恒定。此时测得的各种数值可以比较真实地反映出机体的生化变化，进而有助于疾病的诊断。</span></p><p style=\"border: none; list-style-type: none; line-height: 25px; font-family: Arial;\">4．&nbsp;抽血当天，不要穿袖口过小过紧的衣服，避免抽血时，衣袖卷不上来或抽血后衣袖过紧，引起手臂血管血肿。</p> <p style=\"border: none; list-style-type: none; line-height: 25px; font-family: Arial;\">5．&nbsp;针对不同的化验项目要问清医生，区别对待。如检查餐后血糖，一定要吃饭后再做检查；如检查餐前血糖，早上一定不能吃饭才能检查；血脂检查之前，最好不要吃含油脂过高的食物，如排骨汤，粉蒸肉等。查胆固醇前，少吃鸡蛋。</p><p style=\"border: none; list-style-type: none; line-height: 25px; font-family: Arial;\">6．&nbsp;尿常规检查，请留晨尿（取中段尿），送检时间不超过1个小时；做尿早孕检查，请不要喝大量水，留取晨尿检验。</p><p style=\"border: none; list-style-type: none; line-height: 25px; font-family: Arial;\">7．&nbsp;大便检查，采集标本时要求用干净的竹签选取含有粘液、脓血等异常病变成分的粪便，标本不能接触任何吸水性物质。</p><p style=\"border: none; list-style-type: none; line-height: 25px; font-family: Arial;\">8．&nbsp;精液检查，标本采集前应禁欲<span style=\"padding: 0px; margin: 0px; font-family: 'Times New Roman';\">3</span><span style=\"padding: 0px; margin: 0px; font-family: 宋体;\">～</span><span style=\"padding: 0px; margin: 0px; font-family: 'Times New Roman';\">7</span><span style=\"padding: 0px; margin: 0px; font-family: 宋体;\">天，排净尿液后可用手淫法或其他方法将精液直接排入干净的容器中，保温并及时送检，</span>同时告知精液取出时间。</p></div> ";
    private final static String ADMISSION_GUIDE = "<div class=\"con\"><p>1. 病人入院须持示例诊所诊疗卡经门、急诊或住院部医师办理入院通知信息,按制度办理入院手续,病人办理入院手续时，必须详细填写住址，联系人及联系电话。以备遇有急事能通知到家属。</p><p>2.病人住院需携带好身份证、医保手册及住院预交金。住院收费处及医保办公室均在门诊楼一楼南侧。<br></p><p>3.急诊病人经急诊科护士进行卫生处置,测量体温、脉博、呼吸、血压、体重后，由卫生员护送进入病房（如病情需要应由护理人员护送）。</p><p>4.危重危重病人在护送时应密切观察病情，注意保暖，防止输液或用氧中断，注意外伤者体位，以保证安全。</p><p>5.住院病人，可通过病房护士站或住院收费处查询住院费用。</p><p>6.病人住院需自备洗漱用具。</p></div>";
    private final static String OUTPATIENT_GUIDE = "<p>门诊看病须知：</p><p>1．门诊楼一楼大厅挂号处挂号：初次看病，请购买门诊病历和诊疗卡！需填写姓名、<br>性别、年龄、地址等信息。再次看病，请带门诊病历和诊疗卡！</p><p>2．内、外、儿、妇产科、理疗科、皮肤科门诊在门诊楼二楼，口腔科、耳鼻咽喉科、眼科在门诊楼三楼。门诊收费处在门诊楼一、二楼均可。</p><p>3.放射科、CT、MR在门诊楼一楼； 抽血、大小便标本放置在门诊楼二楼采血处；B超、心电图、内镜科在门诊楼二楼；医学检验科、脑电图、病理科在门诊楼三楼。</p><p>4．门诊药房在门诊楼一楼大厅中、西药局处；请保管好您的诊疗卡、门诊病历、检查单、收费单等各类单据。</p><p>5. 门诊上班时间（星期一至星期六上午）：上午8：00-11：30；下午2：00-5：00（冬令时，国庆后）2：30-5：30（夏令时，五一后）；急诊24小时上班。</p>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the views are set up, because setData, reached through initView,
        // switches on id and setTop shows title.
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        title = intent.getStringExtra("title");
        // Must come before initView, because its findViewById calls need the inflated layout to
        // find the views.
        setContentView(R.layout.activity_cure_guide);
        initView();
    }

    public void initView() {
        tv = (JustifyTextView) findViewById(R.id.tv_word);
        tv.setTextSize(18);
        iv = (PhotoView) findViewById(R.id.iv);
        // The listener reads imgId when the image is tapped, not when it is registered, so it sees
        // the value that setData writes later during setTop.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyImageDisplayer.class);
                intent.putExtra("imgId", imgId);
                startActivity(intent);
            }
        });
        tv2 = (TextView) findViewById(R.id.tv_word2);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyImageDisplayer.class);
                intent.putExtra("imgId", imgId2);
                startActivity(intent);
            }
        });
        // Called last because setData, run inside it, uses tv, iv, iv2 and tv2, which must already
        // be bound above.
        setTop();
    }

    private void setTop() {
        mTitleText = (TextView) findViewById(R.id.tv_title_center);
        // title is null when the launching intent carried no "title" extra.
        mTitleText.setText(title);
        setData();
        mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this activity and returns to the screen that launched it.
                finish();
            }
        });
    }

    private void setData() {
        // Stays empty for id 3 and for unknown ids, so the text view ends up blank; for example,
        // id 3 shows only the traffic image.
        String content = "";
        switch (id) {
            case 0:
                content = CHECK_GUIDE;
                break;
            case 1:
                content = ADMISSION_GUIDE;
                break;
            case 2:
                // For example, id 2 sets imgId to cure_guide, so tapping iv opens the same
                // drawable that is shown as its background.
                imgId = R.drawable.cure_guide;
                iv.setBackgroundResource(R.drawable.cure_guide);
                content = OUTPATIENT_GUIDE;
                break;
            case 3:
                imgId = R.drawable.cure_traffic;
                iv.setBackgroundResource(R.drawable.cure_traffic);
                break;
            // The only case that fills the second image and its caption; for other ids iv2 and tv2
            // keep what the layout gives them, and imgId2 stays 0.
            case 4:
                imgId = R.drawable.hosptail_pingmian;
                imgId2 = R.drawable.room_distribution;
                iv.setBackgroundResource(R.drawable.hosptail_pingmian);
                iv2.setBackgroundResource(R.drawable.room_distribution);
                tv2.setText("楼层分布");
                break;

            // Any other id, such as 7, leaves content empty and sets no images or drawable ids.
            default:
                break;
        }
        // Runs for every id, so the text view is always replaced, with empty text when no guide
        // string was chosen.
        tv.setText(Html.fromHtml(content));
    }
}
