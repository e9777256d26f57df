/*
 * Applies asset fonts, text sizes and click listeners to views found by id. Font file names and
 * sizes come from string resources, and fonts load from the assets "fonts/" folder. `init` must
 * run first so the Context and AssetManager are set.
 */
package br.com.taldera.monetize.whitelabel.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewCustomization {

	private 	   static Context context;
	private 	   static AssetManager assets;

	public ViewCustomization(){}
	
	public static final void init(Context context){
		ViewCustomization.context = context;
		assets = context.getAssets();		
	}
	
	/**
	 * The size resource must hold numeric text for parseFloat. setTextSize(float) treats it as sp.
	 */
	public static void buildTexts(int id, int idFont, int idTextSize, View v){
		TextView t = ((TextView)v.findViewById(id));
		setTextTypeFace(t, context.getString(idFont));
		t.setTextSize(Float.parseFloat((context.getString(idTextSize)))); 		
		
	}
	
	/**
	 * Same as buildTexts, and also attaches the click listener; the view must be a Button or the
	 * cast fails.
	 */
	public static void buildButton(int id, int idFont, int idTextSize, View v, View.OnClickListener click){
		Button b = ((Button)v.findViewById(id));
		setButtonTypeFace(b, context.getString(idFont));
		b.setTextSize(Float.parseFloat((context.getString(idTextSize)))); 
		b.setOnClickListener(click);
		
	}
	
		
	/**
	 * Loads a new Typeface from the asset path on each call.
	 */
	public static void setTextTypeFace(TextView v, String font){
		Typeface t = Typeface.createFromAsset(assets, "fonts/" + font);
		v.setTypeface(t);
	}
	
	public static void setButtonTypeFace(Button v, String font){
		Typeface t = Typeface.createFromAsset(assets, "fonts/" + font);
		v.setTypeface(t);
	}	
}
