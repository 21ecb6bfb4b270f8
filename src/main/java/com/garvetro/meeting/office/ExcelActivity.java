/*
 * Shows a workbook with one tab per sheet. initViews inflates a layout that holds a sheet tab bar
 * and a sheet area into the base container, and bindViewToContainer puts the document view into
 * that sheet area. This depends on the base class calling initViews before bindViewToContainer.
 * Once the document has loaded, the sheet names are read from the workbook controller and each
 * becomes a tab that switches the displayed sheet.
 */
package com.garvetro.meeting.office;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.lanrobex.sdk.WorkBookViewController;

import java.io.File;
import java.util.List;

public class ExcelActivity extends BaseDocumentActivity {

    private LinearLayout sheetBarContainer;
    private FrameLayout sheetContainer;

    @Override
    protected void onCreate(File file) {
        super.onCreate(file);
    }

    @Override
    protected void initViews() {
        super.initViews();
        
        // The inflated layout goes inside contentContainer, so the sheet bar and sheet area sit
        // below whatever the base layout already shows.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_excel, null);
        contentContainer.addView(rootView);
        sheetBarContainer = (LinearLayout)rootView.findViewById(R.id.sheetbar_container);
        sheetContainer = (FrameLayout)rootView.findViewById(R.id.sheet_container);
    }
    
    /**
     * 把DocumentView放入容器中
     */
    @Override
    protected void bindViewToContainer() {
        // 把DocumentView放入到ViewGroup中
        sheetContainer.addView(docView.asView());
    }
    
    /**
     * 添加工作簿的Sheet按钮
     * 
     * @param index
     *            Sheet页的序号
     * @param name
     *            Sheet页的名字
     */
	private void addSheet(final int index, String name) {
        // Tabs are added in sheet order, so a tab's child position in sheetBarContainer equals its
        // sheet index.
        TextView textView = new TextView(this);
        textView.setWidth(100);
        textView.setBackgroundResource(R.drawable.excel_sheet_bar_bg);
        
        textView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A click marks only the tab at its own index as selected and clears the rest,
                // then switches the controller to that sheet.
                for (int i = 0; i < sheetBarContainer.getChildCount(); i++) {
                    View tv = sheetBarContainer.getChildAt(i);
                    if (index == i) {
                        tv.setSelected(true);
                    } else {
                        tv.setSelected(false);
                    }
                }
                // 改变Sheet页
                ((WorkBookViewController) docViewController).changeSheet(index);
            }
        });
        
        textView.setText(name);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 0, 15, 0);
        
        textView.setSingleLine();
        // A marquee only scrolls while the TextView is selected, so long sheet names scroll only
        // on the current tab.
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // The first sheet starts selected, matching the sheet the view shows right after loading.
        textView.setSelected(index == 0);

        sheetBarContainer.addView(textView);
    }

    @Override
    protected void onDocumentLoaded() {
        super.onDocumentLoaded();
        
        List<String> sheets = ((WorkBookViewController)docViewController).getSheetsName();
        // A null list adds no tabs, which leaves the sheet bar empty.
        if(sheets != null){
	        int count = sheets.size();
	        for(int i = 0; i < count; i++){
	            addSheet(i, sheets.get(i));
	        }
        }
    }
    
    
}
