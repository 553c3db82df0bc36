package com.calroro.library.contadorequipos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Dialogo de Items con Iconos variable
 */
public class ItemPickerDialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
	protected class DialogItem {
	    public final CharSequence text;
	    public final Drawable icon;
	    public final int itemId;
	    public DialogItem(Resources res, CharSequence text, int icon, int itemId) {
	        this.text = text;
	        // An icon id of -1 means the item has no icon; the null drawable then leaves the left
	        // slot empty and only the text shows.
	        this.icon = icon != -1 ? res.getDrawable(icon) : null;
	        this.itemId = itemId;
	    }
	}
	/**
	 * Passed straight to setMinHeight, so it counts as pixels, not dp. The constructor always
	 * overwrites this default.
	 */
	private int minItemHeight=65;
	/**
	 * Dialog List Adapter
	 */
	protected class ItemAdapter extends BaseAdapter {
		private ArrayList<DialogItem> items;
		private Context context=null;
		public ItemAdapter(Context context) {
		    items = new ArrayList<DialogItem>();
		    this.context=context;
		}
		/**
		 * Converts dp to pixels using the display density; for example, 15 dp at density 2.0 gives
		 * 30 px. Callers cast the result to int, which drops any fraction.
		 */
		private float dpToPx(Resources res, int dp) {
		    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
		}
		public void add(DialogItem item) {
		    items.add(item);
		}
	
		public int getCount() {
		    return items.size();
		}
		public Object getItem(int position) {
		    return items.get(position);
		}
	
		public long getItemId(int position) {
		    DialogItem item = (DialogItem)getItem(position);
		    return item.itemId;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
		    DialogItem item = (DialogItem)getItem(position);
		    TextView v = null;
		    Resources res=activity.getResources();
		    // New rows get their styling only once, here. Recycled rows keep that styling, so
		    // below only the tag, text and icon are rebound for the position.
		    if (convertView == null) {
		    	v=new TextView(context);
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		        v.setLayoutParams(lp);
		        v.setPadding((int)dpToPx(res,15), 0, (int)dpToPx(res,0), 0);
		        v.setGravity(Gravity.CENTER_VERTICAL);
	
		        // Apply the text appearance theme attribute
		        Resources.Theme theme = context.getTheme();
	
	            TypedValue value = new TypedValue();
	            // The text appearance is applied only when the theme resolves the attribute;
	            // otherwise the TextView keeps its default look.
	            if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, value, true)) {
	            	v.setTextAppearance(context, value.resourceId);
	            }
		        v.setBackgroundColor(Color.WHITE);
		        v.setMinHeight(minItemHeight);
		        v.setCompoundDrawablePadding((int)dpToPx(res,14));
	
		    } else {
		        v = (TextView)convertView;
		    }
		    // These are set on every call because a recycled view still holds the previous item's
		    // text and icon.
		    v.setTag(item);
		    v.setText(item.text);
		    v.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		    return v;
		}
	}
	private ItemAdapter adapter=null;
	private Activity activity=null;

	/**
	 * Interface para Selección de Items
	 *
	 */
	public interface ItemSelectListener{
		/**
		 * Llamado al seleccionar el Item
		 * @param itemId Id del Item Seleccionado
		 */
		void onItemSelected(int itemId);
	};
	private int dialogId=0;
	private ItemSelectListener selectListener=null;
	/**
	 * Constructor
	 * @param activity Actividad que muestra el dialogo
	 * @param dialogId Id del dialogo en la actividad
	 * @param minItemHeight Altura minima de cada Item
	 */
	public ItemPickerDialog(Activity activity, int dialogId, int minItemHeight){
		this.activity=activity;
		this.dialogId=dialogId;
		this.minItemHeight=minItemHeight;
		// The adapter is created once per picker, so items added through addItem stay across
		// createDialog calls.
		adapter=new ItemAdapter(this.activity);
	}
	/**
	 * Da cerrado del dialogo
	 */
	private void dismissThisDialog(){
		activity.dismissDialog(dialogId);
	}

	/**
	 * Añade un Item al Dialogo
	 * @param res Resources 
	 * @param text Texto
	 * @param icon Icono del Item
	 * @param itemId Id del Item
	 */
	public void addItem(Resources res, CharSequence text, int icon, int itemId){
		adapter.add(new DialogItem(res, text, icon, itemId));
	}
	/**
	 * Crea el Dialogo
	 * @param title Titulo del Dialogo
	 * @return el Dialogo creado
	 */
	public Dialog createDialog(String title){
		AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
		dialog.setTitle(title);
		dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
                // The clicked position indexes the adapter, so the listener receives the item's
                // own itemId, not the list position.
                DialogItem di = (DialogItem)adapter.getItem(item);
                if (selectListener!=null) selectListener.onItemSelected(di.itemId);
            }
        });
        dialog.setInverseBackgroundForced(true);
        AlertDialog aDialog=dialog.create();
        // A cancel goes through Activity.dismissDialog with dialogId, which expects the dialog to
        // have been shown with showDialog under that same id.
        aDialog.setOnCancelListener(this);
        aDialog.setOnDismissListener(this);
        return aDialog;
	}
	/**
	 * Establece el Listener para la selección de Item (Interface)
	 * @param listener Listener a notificar
	 */
	public void setSelectListener(ItemSelectListener listener){
		selectListener=listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
        dismissThisDialog();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
