/*
 * Backs a medical-card dropdown. getView reuses a recycled row and its tagged holder, or inflates
 * a new one, then fills it from cardList by position. Row 0 gets a fixed label, and every other
 * row shows the card name with its number in parentheses. The check icon shows on any row whose
 * cardNo equals selectedCard.
 */
package com.alroto.outsourcehospital.module_medicalcard.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.alroto.outsourcehospital.module_medicalcard.R
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCardBean

class MedicalCardSpinnerAdapter(private val context: Context, private val cardList: ArrayList<MedicalCardBean>) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Each row's cardNo is compared against this in getView. Assigning it does not redraw rows, so
     * visible rows keep their old check until getView runs for them again.
     */
    var selectedCard = ""

    private class MedicalCardItemViewHolder(view: View?) {
        val ivCheck: ImageView = view?.findViewById(R.id.ivCheck) ?: throw TypeCastException("null cannot be cast to non-null type android.widget.ImageView")
        val tvInfo: TextView = view?.findViewById(R.id.tvInfo) ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: MedicalCardItemViewHolder
        // A null convertView means there is no recycled row. The holder is stored in the tag so a
        // later reuse skips the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_pop_medicalcard, parent, false)
            holder = MedicalCardItemViewHolder(view)
            view.tag = holder
        } else
            holder = view.tag as MedicalCardItemViewHolder
        // Row 0 still reads its own bean, so its cardNo decides its check icon even though its
        // label is fixed.
        val bean = getItem(position)
        if (position == 0)
            holder.tvInfo.text = "全部就诊人"
        else
            holder.tvInfo.text = bean.cardName + " (" + (bean.cardNo) + ")"
        if (selectedCard == bean.cardNo)
            holder.ivCheck.visibility = View.VISIBLE
        else
            holder.ivCheck.visibility = View.INVISIBLE
        return view
    }

    override fun getItem(position: Int) = cardList[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = cardList.size
}
