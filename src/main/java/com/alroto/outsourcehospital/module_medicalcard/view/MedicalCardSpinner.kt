/*
 * Shows a tappable row with the chosen patient card and an arrow; tapping it drops down a popup
 * list of cards, and picking one reports it through ISelectMedical and relabels the row. Each
 * constructor gets the row's views, builds the adapter and popup, and wires the tap, back-key,
 * outside-click, dismiss and item-click handlers. It then seeds cardList with a catch-all entry at
 * index 0. isClickTextShowPop is the shared open/closed flag: the row tap clears it when opening,
 * and the dismiss listener sets it again and restores the down arrow. Callers fill the list with
 * addMedicalCard, register a callback with addSelectMedicalListener and can mark a card through
 * setSelectMedicalCard.
 */
package com.alroto.outsourcehospital.module_medicalcard.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.alroto.outsourcehospital.module_medicalcard.R
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCardBean

class MedicalCardSpinner : LinearLayout {

    /**
     * inflate with a non-null root attaches the layout to this view and returns that root, so
     * textLinearLayout is this spinner itself; it runs before every constructor body, so the
     * findViewById calls there find the row's views.
     */
    private val textLinearLayout = LayoutInflater.from(context).inflate(R.layout.spinner_medicalcard, this)
    //显示就诊人
    lateinit var tvCard: TextView
    //开关
    lateinit var ivArrow: ImageView
    //adapter
    private var adapter: MedicalCardSpinnerAdapter
    //点击文字是否显示pop
    var isClickTextShowPop: Boolean = false
    //pop根布局
    private lateinit var rootPopupLayout: LinearLayout
    //pop列表
    private lateinit var listView: ListView
    //popWindow
    lateinit var popWindow: SFPopupWindow
    //卡列表
    var cardList = ArrayList<MedicalCardBean>()
    //回调
    var listener:ISelectMedical? = null

    /**
     * The two longer constructors repeat these exact steps, so a change here must be copied to all
     * three.
     */
    constructor(context: Context) : super(context) {
        tvCard = textLinearLayout.findViewById<View>(R.id.tvCard) as TextView
        ivArrow = textLinearLayout.findViewById<View>(R.id.ivArrow) as ImageView
        adapter = MedicalCardSpinnerAdapter(context,cardList)
        // Starts closed, so the first tap on the row opens the popup.
        isClickTextShowPop = true
        //popWindow操作
        val popView = LayoutInflater.from(context).inflate(R.layout.medicalcard_pop, null)
        rootPopupLayout = popView.findViewById<View>(R.id.root) as LinearLayout
        listView = popView.findViewById<View>(R.id.listView) as ListView
        listView.adapter = adapter
        // The popup fills the parent in both directions, so its root layout covers the space
        // around the list and serves as the outside-tap area handled below.
        popWindow = SFPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        // Focusable lets the popup's content receive key events, which the back-key listener on
        // popView relies on.
        popWindow.setFocusable(true)
        popWindow.setOutsideTouchable(true)
        // A ColorDrawable created without a color is transparent, so the area around the list
        // shows what lies beneath.
        popWindow.setBackgroundDrawable(ColorDrawable())
        popWindow.setContentView(popView)
        //pop外部点击事件
        rootPopupLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Taps on the root that the list does not consume close the popup; the isShowing
                // check makes a repeat tap do nothing.
                if(popWindow.isShowing){
                    popWindow.dismiss()
                }
            }
        })
        //pop返回键事件
        popView.setOnKeyListener(object : OnKeyListener{
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                //当点击返回键，且popWindow正在显示
                if (keyCode == KeyEvent.KEYCODE_BACK && popWindow.isShowing) {
                    popWindow.dismiss()
                    // Returning true consumes the back press so it closes only the popup; other
                    // keys return false and pass on.
                    return true
                }
                return false
            }
        })

        //popWindow dismiss事件
        popWindow.setOnDismissListener(PopupWindow.OnDismissListener { ->

            ivArrow.setImageDrawable(context.resources.getDrawable(R.drawable.icon_opendown))

            // Runs on every dismiss path (outside tap, back key, item pick), so the arrow and flag
            // return to the closed state here rather than in each caller.
            isClickTextShowPop = true
        })
        //就诊人文字点击事件
        textLinearLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The flag blocks a second showPopupWindow while the popup is already open.
                if (isClickTextShowPop) {

                    showPopupWindow()
                    ivArrow.setImageDrawable(context.resources.getDrawable(R.drawable.icon_closeup))


                    isClickTextShowPop = false
                }
            }
        })
        //listView选中就诊人事件
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The callback gets the bean before dismiss, and position indexes cardList
                // directly, so rows must stay in cardList order with the catch-all entry at 0.
                listener?.selectListener(cardList.get(position))
                popWindow.dismiss()
                //修改显示就诊人
                val bena = cardList.get(position)
                // TextUtils.isEmpty is true for null or empty, so such an entry shows the
                // catch-all text whatever its cardName; otherwise the row shows name and number,
                // e.g. cardName Card and cardNo 0012 give Card (0012).
                if(TextUtils.isEmpty(bena.cardNo)){
                    tvCard.text = "全部就诊人"
                }else{
                    tvCard.text = "${bena.cardName} (${bena.cardNo})"
                }
            }

        }
        //添加全部卡
        cardList.add(MedicalCardBean(cardName = "全部就诊人"))
        // Seeds the catch-all entry at index 0 and refreshes the list so it has one row before any
        // cards arrive.
        adapter.notifyDataSetChanged()
    }


    /**
     * Used for XML inflation; the setup is the same as in the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        tvCard = textLinearLayout.findViewById<View>(R.id.tvCard) as TextView
        ivArrow = textLinearLayout.findViewById<View>(R.id.ivArrow) as ImageView
        adapter = MedicalCardSpinnerAdapter(context,cardList)
        isClickTextShowPop = true
        //popWindow操作
        val popView = LayoutInflater.from(context).inflate(R.layout.medicalcard_pop, null)
        rootPopupLayout = popView.findViewById<View>(R.id.root) as LinearLayout
        listView = popView.findViewById<View>(R.id.listView) as ListView
        listView.adapter = adapter
        popWindow = SFPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow.setFocusable(true)
        popWindow.setOutsideTouchable(true)
        popWindow.setBackgroundDrawable(ColorDrawable())
        popWindow.setContentView(popView)
        //pop外部点击事件
        rootPopupLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(popWindow.isShowing){
                    popWindow.dismiss()
                }
            }
        })
        //pop返回键事件
        popView.setOnKeyListener(object : OnKeyListener{
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                //当点击返回键，且popWindow正在显示
                if (keyCode == KeyEvent.KEYCODE_BACK && popWindow.isShowing) {
                    popWindow.dismiss()
                    return true
                }
                return false
            }
        })

        //popWindow dismiss事件
        popWindow.setOnDismissListener(PopupWindow.OnDismissListener { ->

            ivArrow.setImageDrawable(context.resources.getDrawable(R.drawable.icon_opendown))

            isClickTextShowPop = true
        })
        //就诊人文字点击事件
        textLinearLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (isClickTextShowPop) {

                    showPopupWindow()
                    ivArrow.setImageDrawable(context.resources.getDrawable(R.drawable.icon_closeup))


                    isClickTextShowPop = false
                }
            }
        })
        //listView选中就诊人事件
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                listener?.selectListener(cardList.get(position))
                popWindow.dismiss()
                //修改显示就诊人
                val bena = cardList.get(position)
                if(TextUtils.isEmpty(bena.cardNo)){
                    tvCard.text = "全部就诊人"
                }else{
                    tvCard.text = "${bena.cardName} (${bena.cardNo})"
                }
            }

        }
        //添加全部卡
        cardList.add(MedicalCardBean(cardName = "全部就诊人"))
        adapter.notifyDataSetChanged()
    }

    /**
     * Same setup again, with a default style attribute passed on to LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet , defStyleAttr:Int ) : super(context, attrs, defStyleAttr) {
        tvCard = textLinearLayout.findViewById<View>(R.id.tvCard) as TextView
        ivArrow = textLinearLayout.findViewById<View>(R.id.ivArrow) as ImageView
        adapter = MedicalCardSpinnerAdapter(context,cardList)
        isClickTextShowPop = true
        //popWindow操作
        val popView = LayoutInflater.from(context).inflate(R.layout.medicalcard_pop, null)
        rootPopupLayout = popView.findViewById<View>(R.id.root) as LinearLayout
        listView = popView.findViewById<View>(R.id.listView) as ListView
        listView.adapter = adapter
        popWindow = SFPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow.setFocusable(true)
        popWindow.setOutsideTouchable(true)
        popWindow.setBackgroundDrawable(ColorDrawable())
        popWindow.setContentView(popView)
        //pop外部点击事件
        rootPopupLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(popWindow.isShowing){
                    popWindow.dismiss()
                }
            }
        })
        //pop返回键事件
        popView.setOnKeyListener(object : OnKeyListener{
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                //当点击返回键，且popWindow正在显示
                if (keyCode == KeyEvent.KEYCODE_BACK && popWindow.isShowing) {
                    popWindow.dismiss()
                    return true
                }
                return false
            }
        })

        //popWindow dismiss事件
        popWindow.setOnDismissListener(PopupWindow.OnDismissListener { ->

            ivArrow.setImageDrawable(context.resources.getDrawable(R.drawable.icon_opendown))

            isClickTextShowPop = true
        })
        //就诊人文字点击事件
        textLinearLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (isClickTextShowPop) {

                    showPopupWindow()
                    ivArrow.setImageDrawable(context.resources.getDrawable(R.drawable.icon_closeup))


                    isClickTextShowPop = false
                }
            }
        })
        //listView选中就诊人事件
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                listener?.selectListener(cardList.get(position))
                popWindow.dismiss()
                //修改显示就诊人
                val bena = cardList.get(position)
                if(TextUtils.isEmpty(bena.cardNo)){
                    tvCard.text = "全部就诊人"
                }else{
                    tvCard.text = "${bena.cardName} (${bena.cardNo})"
                }

            }

        }
        //添加全部卡
        cardList.add(MedicalCardBean(cardName = "全部就诊人"))
        adapter.notifyDataSetChanged()
    }
    /**
     * Anchors the popup below this view; calling it outside the row tap leaves isClickTextShowPop
     * true and the arrow pointing down until a dismiss.
     */
    internal fun showPopupWindow() {
        popWindow.showAsDropDown(textLinearLayout)
    }

    fun addMedicalCard(list:ArrayList<MedicalCardBean> ){
        // Replaces the whole list: clears it, re-adds the catch-all at index 0, then appends the
        // given cards, so a list of 2 cards yields 3 rows and position 1 maps to list[0].
        cardList.clear()
        cardList.add(MedicalCardBean(cardName = "全部就诊人"))
        cardList.addAll(list)
        // The ListView shows the new rows only after the adapter is notified.
        adapter.notifyDataSetChanged()
    }
    fun clearMedicalCardList(){
        // Empties cardList, catch-all row included, without notifying the adapter; addMedicalCard
        // restores the catch-all row.
        cardList.clear()
    }
    fun addSelectMedicalListener(listener: ISelectMedical){
        // Keeps one listener; a later call replaces the earlier one, the same as assigning the
        // public listener field.
        this.listener = listener
    }

    fun setSelectMedicalCard(cardNo:String){
        // Only hands cardNo to the adapter's selectedCard; tvCard keeps its current text and no
        // refresh is requested here.
        adapter.selectedCard = cardNo
    }

}
