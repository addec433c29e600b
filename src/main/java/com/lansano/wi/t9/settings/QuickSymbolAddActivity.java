/*
 * Builds the screen for managing quick symbols. onCreate sets the layout and then calls initViews,
 * which creates these parts: an input row with an add icon, a control panel with save, default and
 * cancel buttons, and a confirm/cancel dialog built around an edit field. initViews then loads the
 * saved symbols from the SymbolStore singleton through IdFactory.loadSymbols. refreshSymbols
 * rebuilds the whole symbol list from a list of strings. Each row goes into a RelativeLayout
 * inside a ScrollView and is placed below the previous row through generated view ids.
 */
package com.lansano.wi.t9.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansano.wi.t9.R;
import com.lansano.wi.t9.util.IdFactory;
import com.lansano.wi.t9.symbol.SymbolStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickSymbolAddActivity extends Activity{

	public QuickSymbolAddActivity(){
		super();
	}
	
	Intent intent;
	LinearLayout contentLayout;
	QuickSymbolAddLayout inputRow;
	ScrollView scrollView;
	RelativeLayout symbolContainer;
	RelativeLayout.LayoutParams containerParams;
	RelativeLayout.LayoutParams scrollParams;
	List symbols;
	DimensionSet dimens;
	ControlPanel controlPanel;
	SymbolStore symbolStore;
	
	RelativeLayout dialogView;
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	EditText symbolEdit;
	int symbolSetId;
	
	/**
	 * Both dialog listeners are built during field initialization, before onCreate, and receive
	 * this activity; initViews later attaches them to the dialog builder's confirm and cancel
	 * buttons.
	 */
	private DialogInterface.OnClickListener positiveListener = new PositiveDialogClickListener(this);
	private DialogInterface.OnClickListener negativeListener = new NegativeDialogClickListener(this);
	
	List savedSymbols;
	/**
	 * The order of steps matters: dimens must exist before createInputRow reads its sizes. The
	 * symbols list, symbolContainer, scrollView and containerParams must all exist before
	 * refreshSymbols runs.
	 */
	@SuppressLint("NewApi")
	private void initViews(){
		//content panel
		contentLayout = (LinearLayout)findViewById(R.id.quicksymbol_dim_content);
		symbolContainer = new RelativeLayout(this);
		containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollView = new ScrollView(this);
		symbols = new ArrayList();
		dimens = new DimensionSet(this);
		
		controlPanel = new ControlPanel(this);
		// Each button gets the listener object that the ControlPanel itself holds.
		controlPanel.saveButton.setOnClickListener(controlPanel.saveListener);
		controlPanel.defaultButton.setOnClickListener(controlPanel.defaultListener);
		controlPanel.cancelButton.setOnClickListener(controlPanel.cancelListener);
		inputRow = createInputRow();
		//dialog
		LayoutInflater inflater = LayoutInflater.from(this);
		dialogBuilder = new AlertDialog.Builder(this);
        // Inflated with no parent; the view only gets attached when the builder creates a dialog
        // from it.
        dialogView = (RelativeLayout) inflater.inflate(R.layout.dim_quicksymbol_dialog, null);
        symbolEdit = (EditText) dialogView.findViewById(R.id.quicksymbol_dim_edit_view);
        symbolStore = SymbolStore.getInstance();
        
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(getString(R.string.confirm), positiveListener);
        dialogBuilder.setNegativeButton(getString(R.string.cancel), negativeListener);
        symbolSetId = symbolStore.getSymbolSetId();
        symbolStore.setSymbolSetId(symbolSetId);
		// The stored symbols come back as a list that refreshSymbols iterates, casting each
		// element to String.
		savedSymbols = IdFactory.loadSymbols(symbolStore.getSavedSymbols());
		refreshSymbols(savedSymbols);
		inputRow.input.requestFocus();
        // The input row is added before the scroll view, so the list follows the input inside the
        // content layout.
        contentLayout.addView(inputRow.container, inputRow.containerParams);
        contentLayout.addView(scrollView, scrollParams);
	}
	
	/**
	 * Throws away all current rows and rebuilds one SymbolItem per string. Only the first row has
	 * no BELOW rule, so it sits at the top. For example, ["a","b","c"] puts row b below a and row
	 * c below b. An empty list still leaves an empty container in the scroll view.
	 */
	void refreshSymbols(List values){
		symbols.clear();
		symbolContainer.removeAllViews();
		// A ScrollView accepts a single direct child, so the container from the previous call must
		// be detached before it is added again at the end.
		scrollView.removeAllViews();
		Iterator i = values.iterator();
		while(i.hasNext()){
			String value = (String)i.next();
			SymbolItem newItem = createSymbolItem(value);
			if(symbols.size() != 0){
				// Uses the row id assigned in createSymbolItem; rows without this rule would all
				// overlap at the top.
				newItem.rowParams.addRule(RelativeLayout.BELOW, ((SymbolItem)symbols.get(symbols.size() - 1)).row.getId());
			}
			symbols.add(newItem);
			symbolContainer.addView(newItem.row, newItem.rowParams);
		}
		scrollView.addView(symbolContainer, containerParams);
	}
	
	int pendingIndex = 0;
	
	/*
	 * 符号添加活动布局
	 * 
	 */
	@SuppressLint("NewApi")
	private QuickSymbolAddLayout createInputRow(){
		QuickSymbolAddLayout layout = new QuickSymbolAddLayout(this);
		EditText input = new EditText(this);
		// Generated ids let the RelativeLayout rule below place the icon to the right of this
		// input.
		input.setId(IdFactory.generateId());
		input.setFocusable(true);
		ImageView iconView = new ImageView(this);
		iconView.setImageDrawable(getResources().getDrawable(R.drawable.quicksymbol_dim_add));
		iconView.setId(IdFactory.generateId());
		iconView.setOnClickListener(layout.clickListener);
		RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(dimens.inputWidth, dimens.inputHeight);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dimens.inputIconWidth, dimens.inputHeight);
		iconParams.addRule(RelativeLayout.RIGHT_OF, input.getId());
		layout.input = input;
		layout.iconView = iconView;
		layout.inputParams = inputParams;
		layout.iconParams = iconParams;
		layout.container.setGravity(Gravity.LEFT);
		layout.container.addView(input, inputParams);
		layout.container.addView(iconView, iconParams);
		return layout;
	}
	
	/*
	 * 一个符号
	 * 
	 */
	@SuppressLint("NewApi")
	SymbolItem createSymbolItem(String value){
		SymbolItem symbolItem = new SymbolItem(this);
		TextView textView = new TextView(this);
		ImageView iconView = new ImageView(this);
		View divider = new View(this);
		textView.setText(value);
		textView.setGravity(Gravity.FILL);
		textView.setTextSize(dimens.textSize);
		// This id is the anchor for both the delete icon's RIGHT_OF rule and the divider's BELOW
		// rule in the same row.
		textView.setId(IdFactory.generateId());
		iconView.setImageDrawable(getResources().getDrawable(R.drawable.quicksymbol_dim_delete));
		iconView.setId(IdFactory.generateId());
		divider.setBackgroundColor(Color.LTGRAY);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(dimens.textWidth, dimens.textHeight);
		textParams.leftMargin = dimens.itemMarginLeft;
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dimens.symbolIconWidth, dimens.symbolIconHeight);
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(dimens.dividerWidth, dimens.dividerHeight);
		iconParams.addRule(RelativeLayout.RIGHT_OF, textView.getId());
		dividerParams.addRule(RelativeLayout.BELOW, textView.getId());
		// The divider shares the text's left margin so the two line up.
		dividerParams.leftMargin = dimens.itemMarginLeft;
		symbolItem.textView = textView;
		symbolItem.iconView = iconView;
		symbolItem.divider = divider;
		symbolItem.textParams = textParams;
		symbolItem.iconParams = iconParams;
		symbolItem.dividerParams = dividerParams;
		symbolItem.row.setGravity(Gravity.LEFT);
		// refreshSymbols reads this row id to stack the next row below this one.
		symbolItem.row.setId(IdFactory.generateId());
		symbolItem.textView.setOnClickListener(symbolItem.textClickListener);
		symbolItem.textView.setOnLongClickListener(symbolItem.textLongClickListener);
		symbolItem.iconView.setOnClickListener(symbolItem.iconClickListener);
		symbolItem.row.addView(textView, textParams);
		symbolItem.row.addView(iconView, iconParams);
		symbolItem.row.addView(divider, dividerParams);
		return symbolItem;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quicksymbol_dim);
		intent = getIntent();
		// Must run after setContentView, because initViews looks up the content panel in that
		// layout.
		initViews();
	}
}
