/*
 * Shows one of three fixed health-information pages, chosen by the launching Intent's "id" int
 * extra, with its "title" string extra shown as the header text. onCreate reads both extras into
 * fields and then calls initView. initView binds the views, makes the left header button close the
 * screen, and uses id to pick one of the three HTML strings. It renders that string into the
 * content TextView with Html.fromHtml. The header fields mTitleText and mLeftBtn are not declared
 * here, so they come from MyBaseActivity.
 */
package com.sellalor.kangmeihospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HealthMsgDetailActivity extends MyBaseActivity {
    private TextView content;
    /**
     * The value is used directly as an index into the three-element page array in initView. It
     * must be 0, 1 or 2, or msgs[id] throws ArrayIndexOutOfBoundsException.
     */
    private int id;     // 0营养，1急救，2最佳时间
    private String title;

    /**
     * The three page bodies are HTML fragments rendered through Html.fromHtml. Markup such as <p>,
     * <strong> and &nbsp; has to stay valid HTML for that call.
     */
    private String nutritionHtml
            = "<p>健康的继续是营养，营养的继续是生命。不论男女老幼，皆为生而食，为了延续生命现象，必须摄取有益于身体 健康的食物。 现代医学研究表明，人体所需的营养素不下百种，其中一些可由自身合成、制造，但无法自身合成、制造必须有外界摄取的约有40余种，精细分后，可概括七大营 养素：</p>"
            + "<p>蛋白质</p>"
            + "<p>蛋白质是一切生命的基础，在体内不断的合成与分解，是构成、更新、修补组织和细胞的重要成分，它参与物质代谢及生理功能的调控,保证机体的生长、发育、繁殖,遗传并供给能量。肉、蛋、奶、鱼、豆是提供蛋白质的主要营养素。</p>"
            + "<p>脂肪</p>"
            + "<p>脂肪是能量的来源之一，它协助脂溶性维生素（A、D、E、K和胡萝卜素）的吸收，保护和固定内脏，防止热量消失，保持体温。油脂是提供脂肪的主要营养素。</p>"
            + "<p>维生素</p>"
            + "<p>维生素是维持人体健康所必须的物质，需要量随少，但由于体内不能合成或合成量不足，必须从食物中摄去。维生素水溶性（维生素B族、维生素C）和脂溶性（维生素A、D、E、K等）两类。它们对人体正常生长发育和调节生理功能至关重要。蔬菜、水果是提供维生素的主要营养素。</p>"
            + "<p>糖类</p>"
            + "<p>糖类是人体的主要能源物质，人体所需要的能量的70%以上由糖类供给。它也是组织和细胞的重要组成成分。五谷类是提供糖类的主要营养素。</p>"
            + "<p>矿物质</p>"
            + "<p>矿物质是骨骼、牙齿和其他组织的重要成分，能活化荷尔蒙及维持主要\u7863素系统，具有十分重要的生理机能调节作用。蔬菜、水果是提供矿物质的主要营养素。</p>"
            + "<p>水</p>"
            + "<p>水是人体内体液的主要成分，是维持生命所必须的，约占体重的60%，具有调节体温、运输物质、促进体内化学反应和润滑的作用。水的来源主要由我们每天所引用的水，以维持体内所需。</p>"
            + "<p>膳食纤维</p>"
            + "<p>膳食纤维是指植物中不能被消化吸收的成分，是维持健康不可缺少的因素，它能软化肠内物质，刺激胃壁蠕动，辅助排便。并降低血液中胆固醇及葡萄糖的吸收。</p>";

    /**
     * The &nbsp; entities produce the visible indentation, because HTML rendering collapses runs
     * of ordinary spaces into one.
     */
    private String firstAidHtml = "<p><strong>如何开展急救</strong>&nbsp;&nbsp;&nbsp;</p>"
            + "<p>现场处理的首要任务是抢救生命、减少伤员痛苦、减少和预防伤情加重及发生并发症，正确而迅速地把伤病员转送到医院。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; <strong>1.急救步骤</strong></p>"
            + "<p>&nbsp;&nbsp;&nbsp; （1）报警。一旦发生人员伤亡,不要惊慌失措,马上拨打120或0123-4567890急救电话报警。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; （2）对伤病员进行必要的现场处理。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; ①迅速排除致命和致伤因素。如搬开压在身上的重物，撤离中毒现场，如果是意外触电，应立即切断电源；清除伤病员口鼻内的泥沙、呕吐物、血块或其他异物，保持呼吸道通畅等。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; ②检查伤员的生命特征。检查伤病员呼吸、心跳、脉搏情况。如无呼吸或心跳停止，应就地立刻开展心肺复苏。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; ③止血。有创伤出血者，应迅速包扎止血。止血材料宜就地取材，可用加压包扎、上止血带或指压止血等。然后将伤病员尽快送往医院。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; ④如有腹腔脏器脱出或颅脑组织膨出，可用干净毛巾、软布料或搪瓷碗等加以保护。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; ⑤有骨折者用木板等临时固定。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; ⑥神志昏迷者，未明了病因前，注意心跳、呼吸、两侧瞳孔大小。有舌后坠者，应将舌头拉出或用别针穿刺固定在口外，防止窒息。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; （3）迅速而正确地转运伤病员。按不同的伤情和病情，按病情的轻重缓急选择适当的工具进行转运。运送途中应随时关注伤病员的病情变化。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; <strong>2.受伤简易处理办法</strong></p>"
            + "<p>&nbsp;&nbsp;&nbsp; 出血：可以把身上的衣服撕成布片，对出血的伤口进行局部加压止血。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; 骨折：现场可以找块小夹板、树枝等物，对患肢进行包扎固定。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; 头部创伤：把伤者的头偏向一边，不要仰着，因为这样会引起呕吐，极易造成伤者窒息。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; 腹部创伤：将干净容器扣在腹壁伤处，防止发生腹腔感染。</p>"
            + "<p>&nbsp;&nbsp;&nbsp; 呼吸心跳停止：及时对伤者进行口对口的人工呼吸，并进行简单的胸外按压。</p>";
    private String bestTimeHtml = " <p align=\"left\">任何试图更改生物钟的行为，都将给身体留下莫名其妙的疾病，20、30年之后再后悔，已经来不及了。</p>"
            + "<p align=\"left\">一、晚上9-11点为免疫系统（淋巴）排毒时间，此段时间应安静或听音乐。</p>"
            + "<p align=\"left\">二、晚间11点至凌晨1点，肝的排毒，需在熟睡中进行。</p>"
            + "<p align=\"left\">三、凌晨1-3点，胆的排毒，亦同。</p>"
            + "<p align=\"left\">四、凌晨3-5点，肺的排毒。此即为何咳嗽的人在这段时间咳得最剧烈，因排毒动作已走到肺；不应熬夜，以免抑制废积物的排除。</p>"
            + "<p align=\"left\">五、凌晨5-7点，大肠的排毒，应上厕所排便。</p>"
            + "<p align=\"left\">六、凌晨7-9点，小肠大量吸收营养的时段，应吃早餐。疗病者最好早吃，在６点半前，养生者在７点半前，不吃早餐者应改变习惯，即使拖到９、10点吃都比不吃好。</p>"
            + "<p align=\"left\">七、半夜至凌晨4点为脊椎造血时段，必须熟睡，不宜熬夜！</p>" + "<p align=\"left\"><strong>&nbsp;人体的十大最佳时间</strong></p>"
            + "<p>1刷牙的最佳时间</p>"
            + "<p>饭后3分钟是漱口、刷牙的最佳时间。因为这时，口腔的细菌开始分解食物残渣，其产生的酸性物质易腐蚀、溶解牙釉质，使牙齿受到损害。</p>"
            + "<p>2饮茶的最佳时间</p>"
            + "<p>饮茶养生的最佳时间是用餐1小时后。不少人喜欢饭后马上饮热茶，这是很不科学的。因为茶叶中的鞣酸可与食物中的铁结合成不溶性的铁盐,干扰人体对铁的吸收，时间一长可诱发贫血。</p>"
            + "<p>3喝牛奶的最佳时间</p>"
            + "<p>因牛奶含有丰富的钙，中老年人睡觉前饮用，可补偿夜间血钙的低落状态而保护骨骼。</p>"
            + "<p>同时，牛奶有催眠作用。</p>" + "<p>4吃水果的最佳时间</p>" + "<p>&nbsp;吃水果的最佳时间是饭前1小时。因为水果属生食，吃生食后再吃熟食，体内白细胞就不会增多，有利于保护人体免疫系统。</p>"
            + "<p>5晒太阳的最佳时间</p>"
            + "<p>上午8时至10时和下午4时至7时，是晒太阳养生的最佳时间。此时日光以有益的紫外线A光束为主，可使人体产生维生素D，从而增强人体免疫系统的抗痨和防止骨质疏松的能力，并减少动脉硬化的发病率。</p>"
            + "<p>6美容的最佳时间</p>"
            + "<p>皮肤的新陈代谢在24点至次日凌晨6点最为旺盛，因此晚上睡前使用化妆品进行美容护肤效果最佳，能起到促进新陈代谢和保护皮肤健康的功效。</p>"
            + "<p>7散步的最佳时间</p>"
            + "<p>饭后45分钟至60分钟，以每小时4.8公里的速度散步20分钟，热量消耗最大，最有利于减肥。如果在饭后两小时后再散步，效果会更好。</p>"
            + "<p>8洗澡的最佳时间</p>"
            + "<p>每天晚上睡觉前来一个温水浴(35℃～45℃)，能使全身的肌肉、关节松弛，血液循环加快，帮助你安然入睡。</p>"
            + "<p>9睡眠的最佳时间</p>"
            + "<p>午睡最好从13点开始，这时人体感觉已下降，很容易入睡。晚上则以22点至23点上床为佳，因为人的深睡时间在24点至次日凌晨3点，而人在睡后一个半小时即进入深睡状态。</p>"
            + "<p>10锻炼的最佳时间</p>"
            + "<p>傍晚锻炼最为有益。原因是：人类的体力发挥或身体的适应能力，均以下午或接近黄昏时分为最佳。此时，人的味觉、视觉、听觉等感觉最敏感，全身协调能力最强，尤其是心律与血压都较平稳，最适宜锻炼。</p> ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_detail);

        // The Intent is read before initView runs, because initView depends on both fields being
        // set.
        Intent intent = getIntent();
        // A missing "id" extra defaults to 0, which opens the nutrition page.
        id = intent.getIntExtra("id", 0);
        // This is null when the caller passes no "title" extra.
        title = intent.getStringExtra("title");

        // This must follow setContentView, because the findViewById calls inside it need the
        // inflated layout.
        initView();
    }

    private void initView() {
        content = (TextView) findViewById(R.id.tv_content);
        // The single-argument setTextSize interprets 18 as scaled pixels (sp), so the user's
        // font-size setting still applies.
        content.setTextSize(18);

        // These are inherited fields assigned here; the base class does not bind them.
        mTitleText = (TextView) findViewById(R.id.tv_title_center);
        mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing pops this activity and returns to whichever screen launched it.
                finish();
            }
        });

        mTitleText.setText(title);

        // The array order is what ties id to a page, so it must match the mapping on the id field.
        // For example, id = 1 selects firstAidHtml.
        String[] msgs = {nutritionHtml, firstAidHtml, bestTimeHtml};
        // Html.fromHtml turns the tags and entities into a styled Spanned, so <strong> text
        // appears bold, instead of the raw markup being shown.
        content.setText(Html.fromHtml(msgs[id]));

    }
}
