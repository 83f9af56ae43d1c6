/*
 * Shows installed apps as RecyclerView rows that can be filtered by title, sorted and
 * check-marked. The list passed in is the one displayed and is changed in place, while allApps
 * keeps every app so that filter can rebuild the shown list from it. Sort saves its choice in
 * Prefs and orders both lists, and the constructor applies the saved choice, so a later filter
 * keeps that order. Checked state lives on each AppModel, and getSelectedApps reads it back from
 * the shown rows.
 */
package kr.co.pridera.uninstaller

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.log10
import kotlin.math.pow
import kr.co.pridera.uninstaller.log.LogUtils
import kr.co.pridera.uninstaller.pref.Prefs

/**
 * The caller holds the same list object, so filter and sort change the caller's list too.
 */
class AppAdapter(private val filteredApps: ArrayList<AppModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // filteredApps 의 복사본
    private val allApps = ArrayList<AppModel>()

    private val tag = AppAdapter::class.java.simpleName

    /**
     * Looks up the row's views once per inflated row, so binding a recycled row does no new
     * lookups.
     */
    class AppViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val listLayout: ConstraintLayout = itemView.findViewById(R.id.layout_list)
        val titleView: TextView = itemView.findViewById(R.id.txtv_title)
        val sizeView: TextView = itemView.findViewById(R.id.txtv_size)
        val iconView: ImageView = itemView.findViewById(R.id.imgv_icon)
    }

    /**
     * The copy is taken before sorting; sort orders it too, so filter rebuilds in the chosen order.
     */
    init {
        allApps.addAll(filteredApps)
        sort(Prefs.getInt("sort", AppUtils.TYPE_TITLE))
    }

    override fun getItemCount(): Int {
        return filteredApps.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int){
        // getApplicationIcon throws for a package that is no longer installed; the error is logged
        // and the row keeps no icon, since the old one is cleared first.
        try {
            if (holder is AppViewHolder) {
                val app = filteredApps[position]

                // Both branches set a background because a recycled row still has the previous
                // app's background.
                if (app.isCheck) {
                    holder.listLayout.setBackgroundResource(R.color.alphaPrivate)
                } else {
                    holder.listLayout.setBackgroundColor(Color.WHITE)
                }
                holder.titleView.text = app.title
                holder.sizeView.text = format(app.size)
                val ctx = UILApplication.getAppContext()
                holder.iconView.setImageDrawable(null)
                val icon = ctx.packageManager.getApplicationIcon(app.packageName)
                holder.iconView.setImageDrawable(icon)
            }
        } catch (e: Exception) {
            LogUtils.error(tag, e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.main_list_unit, parent, false)
        )
    }


    /**
     * Matching is a case-insensitive substring test on the title in the default locale. For
     * example, "map" keeps a title of "Street Maps". An app with a null title never matches a
     * non-empty query. An empty query shows every app again. Checked marks survive because the
     * same AppModel objects are reused.
     */
    fun filter(query: String) {
        val lowerCaseQuery = query.lowercase(Locale.getDefault())
        filteredApps.clear()

        if (lowerCaseQuery.isEmpty()) {
            filteredApps.addAll(allApps)
        } else {
            for (app in allApps) {
                if (app.title?.lowercase(Locale.getDefault())?.contains(lowerCaseQuery) == true) {
                    filteredApps.add(app)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The value is saved even when it matches no comparator. In that case both lists keep their
     * order, but the view is still refreshed.
     */
    fun sort(sortType: Int) {
        Prefs.putInt("sort", sortType)
        val comparator = when (sortType) {
            AppUtils.TYPE_TITLE -> TitleComparator() // 기본
            AppUtils.TYPE_TITLE_DESC -> TitleDescComparator()
            AppUtils.TYPE_SIZE -> SizeComparator()
            AppUtils.TYPE_SIZE_DESC -> SizeDescComparator()
            AppUtils.TYPE_DATE -> DateComparator()
            AppUtils.TYPE_DATE_DESC -> DateDescComparator()
            else -> null
        }
        if (comparator != null && filteredApps.size > 1)
            filteredApps.sortWith(comparator)
        if (comparator != null)
            allApps.sortWith(comparator)
        notifyDataSetChanged()
    }


    /**
     * Flips the flag on the model object that allApps also holds, so the mark stays when a filter
     * hides and later shows the row.
     */
    fun toggleSelection(position: Int) {
        val app = filteredApps[position]
        app.isCheck = !app.isCheck
        notifyDataSetChanged()
    }

    /**
     * Collects only checked apps that the current filter shows, so checked apps hidden by a filter
     * are left out.
     */
    fun getSelectedApps(): ArrayList<AppModel> {
        val selectedList = ArrayList<AppModel>()
        for (app in filteredApps) {
            if (app.isCheck) {
                selectedList.add(app)
            }
        }
        return selectedList
    }

    companion object {
        /**
         * The unit index is the whole number of base-1024 powers in size. For example, 1536 gives
         * log10(1536)/log10(1024) ≈ 1.06, which becomes 1, and 1536/1024 = 1.5 is shown as "1.5
         * KB". Zero or negative sizes return "0" with no unit.
         */
        fun format(size: Long): String {
            if (size <= 0)
                return "0"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
            val df = DecimalFormat("#,##0.#")
            return "${df.format(size / 1024.0.pow(digitGroups.toDouble()))} ${units[digitGroups]}"
        }
    }

}


/**
 * compareValues puts a null title before any other title, and strings compare by natural order, so
 * upper case sorts before lower case.
 */
private class TitleComparator : Comparator<AppModel> {

    // orderBy title ASC
    override fun compare(obj0: AppModel, obj1: AppModel): Int {
        return compareValues(obj0.title, obj1.title)
    }
}

/**
 * Swapping the arguments reverses the order, which also moves null titles to the end.
 */
private class TitleDescComparator : Comparator<AppModel> {

    // orderBy title DESC
    override fun compare(obj0: AppModel, obj1: AppModel): Int {
        return compareValues(obj1.title, obj0.title)
    }
}


private class SizeComparator : Comparator<AppModel> {

    // orderBy Size ASC
    override fun compare(obj0: AppModel, obj1: AppModel): Int {
        return compareValues(obj0.size, obj1.size)
    }
}

private class SizeDescComparator : Comparator<AppModel> {

    // orderBy Size DESC
    override fun compare(obj0: AppModel, obj1: AppModel): Int {
        return compareValues(obj1.size, obj0.size)
    }
}

private class DateComparator : Comparator<AppModel> {

    // orderBy Date ASC
    override fun compare(obj0: AppModel, obj1: AppModel): Int {
        return compareValues(obj0.createdTime, obj1.createdTime)
    }
}

private class DateDescComparator : Comparator<AppModel> {

    // orderBy Date DESC
    override fun compare(obj0: AppModel, obj1: AppModel): Int {
        return compareValues(obj1.createdTime, obj0.createdTime)
    }
}
