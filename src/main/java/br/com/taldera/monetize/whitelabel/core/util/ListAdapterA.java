/*
 * ArrayAdapter over a string array that alternates two row layouts: every third row after the
 * first uses list_b_item and the rest use list_a_item. Each row's two text views get fixed literal
 * strings that do not depend on position.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;

public class ListAdapterA extends ArrayAdapter<String>{

	private final Context context;
	private final String[] values;
	private final Integer[] ids;

	public ListAdapterA(Context context, String[] values, Integer[] ids){
		super(context,R.layout.list_a_item, values);
		this.context = context;
		this.values = values;
		this.ids = ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = null;
		
		
		// Positions 3, 6, 9 and so on get list_b_item. Position 0 is excluded by position > 0,
		// even though 0 % 3 is 0.
		if(position%3==0 && position > 0){
			rowView = inflater.inflate(R.layout.list_b_item, parent,false);			
		}else{
			rowView = inflater.inflate(R.layout.list_a_item, parent,false);
		}
		
		// Both layouts must define textView1 and textView2, since these lookups are shared by both
		// branches.
		TextView titulo = (TextView) rowView.findViewById(R.id.textView1);
		TextView texto = (TextView) rowView.findViewById(R.id.textView2);
		
		
		titulo.setText("Teste título");
		texto.setText("Teste texto");

		return rowView;
	}
}
