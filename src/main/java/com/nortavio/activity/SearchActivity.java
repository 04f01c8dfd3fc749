/*
 * Collects study search criteria and hands them back to the activity that started this one.
 * initDefaultDateRange seeds searchBean with a date range from the saved default. Each button then
 * opens a dialog whose confirm action writes one field of that shared searchBean. Nothing goes
 * back until the toolbar search item calls returnSearchResult, which finishes with result code 3.
 * The preset ranges in showDateRangeMenu finish at once, adding only a range index and an empty
 * keyword, and datesChosen decides whether the seeded dates reach the caller.
 */
package com.nortavio.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.nortavio.R;
import com.nortavio.adapter.OptionListAdapter;
import com.nortavio.base.BaseActivity;
import com.nortavio.bean.SearchBen;
import com.nortavio.widget.AlertDialogBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private Button nameButton, dateButton, typeButton, reportButton;
    private Button patientIdButton, checkIdButton;
    /**
     * Free-text keyword; its text is returned as Search_k when the search menu item is chosen,
     * independent of the dialog criteria.
     */
    private EditText searchEditText;

    /**
     * Criteria shared by every dialog and by returnSearchResult; created in initDefaultDateRange,
     * which onCreate calls before any button listener is attached.
     */
    SearchBen searchBean;
    // Set once the user confirms the custom date dialog; until then its dates are only the dialog's prefill.
    boolean datesChosen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = (Toolbar) findViewById(R.id.tb_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE); // 设置标题字体颜色
        toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon); // 设置左侧图标

        // This order matters: initViews attaches the listeners that read searchBean, so searchBean
        // must already exist.
        initDefaultDateRange();
        initViews();
    }

    // 初始化界面控件
    private void initViews() {
        // btn_userod opens the patient ID dialog and btn_checkid the study ID dialog; onClick maps
        // each id to its dialog.
        nameButton = (Button) findViewById(R.id.btn_name);
        dateButton = (Button) findViewById(R.id.btn_date);
        typeButton = (Button) findViewById(R.id.btn_type);
        reportButton = (Button) findViewById(R.id.btn_report);

        patientIdButton = (Button) findViewById(R.id.btn_userod);
        checkIdButton = (Button) findViewById(R.id.btn_checkid);
        searchEditText = (EditText) findViewById(R.id.et_search);

        // All six buttons share this activity as listener, so onClick must tell them apart by view
        // id; a new button needs both a listener here and a case there.
        nameButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        patientIdButton.setOnClickListener(this);
        checkIdButton.setOnClickListener(this);
    }

    // 返回搜索结果
    private void returnSearchResult(String type, String searchkey) {
        // The launching intent is reused as the result, so any extras it arrived with go back too.
        // The caller gets result code 3 with Search_d and Search_k added, and searchBean (the
        // criteria of the dialogs) as SearchBen, its dates only when the user chose them.
        Intent resultIntent = getIntent();
        resultIntent.putExtra("Search_d", type); // 返回重新加载的时间
        resultIntent.putExtra("Search_k", searchkey); // 返回重新加载的关键字
        // The seeded default range lives in searchBean from onCreate on, so without this step the
        // caller would get it back as if the user had picked it; here the fields become empty
        // strings instead.
        if (!datesChosen) {
            searchBean.setStudyDateStart("");
            searchBean.setStudyDateEnd("");
        }
        resultIntent.putExtra("SearchBen", searchBean);
        // showDateRangeMenu also finishes with code 3 but leaves Search_d as a row index, for
        // example "2", while this path always sends the empty type given by the search menu item.
        setResult(3, resultIntent);
        finish();
    }

    /**
     * Edits the patient name held in searchBean. The field is prefilled with the current name and
     * only the OK button stores the text, so Cancel leaves the earlier value as it was; confirming
     * an empty field stores an empty string.
     */
    private void showPatientNameDialog() {
        // 查询名称
        AlertDialogBuilder dialog = new AlertDialogBuilder(SearchActivity.this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.dialog_single_edittext, null);

        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        dialog.setTitle("请输入病人姓名");
        editText.setText(searchBean.getPatientName());
        // An EditText's text is normally a Spannable, so this places the caret after the prefilled
        // text instead of at its start, ready to append or delete.
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        dialog.setView(view);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String result = editText.getText().toString();
                searchBean.setPatientName(result);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    /**
     * Same flow as showPatientNameDialog, but the field read and written is the patient ID in
     * searchBean.
     */
    private void showPatientIdDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(SearchActivity.this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.dialog_single_edittext, null);

        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        dialog.setTitle("请输入病人ID");
        editText.setText(searchBean.getPatientID());
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        dialog.setView(view);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String result = editText.getText().toString();
                searchBean.setPatientID(result);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    // 动态日期查询
    private void showDateRangeMenu() {
        // 查询时间
        View view = View.inflate(this, R.layout.dialog_seledate, null);
        // Row 0 is the custom range; rows 1 to 4 are preset ranges. Because the row index itself
        // is returned as Search_d, reordering or inserting entries changes the values the caller
        // receives.
        ListView listView = (ListView) view.findViewById(R.id.lv_seledate);
        List<String> datalist = new ArrayList<String>();
        datalist.add("自定义时间");
        datalist.add("最近一天");
        datalist.add("最近三天");
        datalist.add("最近一周");
        datalist.add("最近一月");
        listView.setAdapter(new OptionListAdapter(this, datalist));

        final AlertDialogBuilder normalDialog = new AlertDialogBuilder(this);
        normalDialog.setTitle("请选择检查日期范围");
        normalDialog.setView(view);
        normalDialog.create().show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // Row 0 closes this menu and opens showDateRangeDialog without finishing. Any
                // other row finishes at once with Search_d set to the index as text, e.g. the
                // third row gives "2", and Search_k empty. SearchBen is not added on this path, so
                // criteria from the other dialogs are not sent; extras the launching intent
                // already carried still go back.
                Intent resultIntent = getIntent();
                if (index == 0) {
                    normalDialog.dismiss();
                    showDateRangeDialog();
                } else {
                    resultIntent.putExtra("Search_d", index + ""); // 返回重新加载的时间
                    resultIntent.putExtra("Search_k", "");
                    setResult(3, resultIntent);
                    finish();
                }
            }
        });
    }

    // 自定义日期查询
    final void showDateRangeDialog() {
        // Lets the user set start and end dates in searchBean. Both fields are prefilled from
        // searchBean, initially the default range, and accept no keyboard input; a touch opens a
        // DatePickerDialog, and OK copies both texts into searchBean and sets datesChosen.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.dialog_date_range, null);
        final EditText startDateEdit = (EditText) view.findViewById(R.id.start);
        final EditText endDateEdit = (EditText) view.findViewById(R.id.end);
        startDateEdit.setText(searchBean.getStudyDateStart());
        endDateEdit.setText(searchBean.getStudyDateEnd());
        // 设置输入类型，并屏蔽键盘
        startDateEdit.setInputType(InputType.TYPE_NULL);
        endDateEdit.setInputType(InputType.TYPE_NULL);

        AlertDialogBuilder dialog = new AlertDialogBuilder(SearchActivity.this);
        dialog.setTitle("请输入检查日期范围");
        dialog.setView(view);

        // 日期选择控件
        // 开始日期
        Calendar todayStart = Calendar.getInstance();
        // The picker starts at the date in the start field; if that text does not parse as
        // yyyy-MM-dd, the exception is only printed and dtstart keeps today, so the picker opens
        // on today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dtstart = todayStart.getTime();
        try {
            dtstart = sdf.parse(startDateEdit.getText().toString());
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        todayStart.setTime(dtstart);
        final DatePickerDialog startDateDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months run from 0 to 11, so one is added. Months and days
                        // below 10 get a leading zero, e.g. month index 2 and day 5 become "03"
                        // and "05", keeping the text in the yyyy-MM-dd form that this dialog
                        // parses on its next opening.
                        monthOfYear += 1;
                        startDateEdit.setText(year
                                + "-"
                                + (monthOfYear < 10 ? "0" + monthOfYear
                                : monthOfYear)
                                + "-"
                                + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
                    }
                }, todayStart.get(Calendar.YEAR),
                todayStart.get(Calendar.MONTH), todayStart
                .get(Calendar.DAY_OF_MONTH));
        // Returning true consumes every touch, so the EditText's own touch handling never runs.
        // Only ACTION_DOWN opens the picker, so one tap shows it once instead of again on release.
        startDateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startDateDialog.show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // 结束时间
        Calendar todayEnd = Calendar.getInstance();
        // The end field gets its own format, calendar and picker, built the same way as the start
        // ones from the end field's text.
        SimpleDateFormat sdfEnd = new SimpleDateFormat("yyyy-MM-dd");
        Date dtend = todayEnd.getTime();
        try {
            dtend = sdfEnd.parse(endDateEdit.getText().toString());
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        todayEnd.setTime(dtend);
        final DatePickerDialog endDateDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        monthOfYear += 1;
                        endDateEdit.setText(year
                                + "-"
                                + (monthOfYear < 10 ? "0" + monthOfYear
                                : monthOfYear)
                                + "-"
                                + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
                    }
                }, todayEnd.get(Calendar.YEAR), todayEnd.get(Calendar.MONTH),
                todayEnd.get(Calendar.DAY_OF_MONTH));
        endDateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        endDateDialog.show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Both texts are stored as shown, even if the start date is after the end date.
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String startDate = startDateEdit.getText().toString();
                String endDate = endDateEdit.getText().toString();

                searchBean.setStudyDateStart(startDate);
                searchBean.setStudyDateEnd(endDate);
                // Nothing resets this flag, so once set it stays true for the rest of the
                // activity, even if the dialog is later opened again and cancelled.
                datesChosen = true;
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    /**
     * Same flow as showPatientNameDialog, for the study ID held in searchBean.
     */
    private void showStudyIdDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(SearchActivity.this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.dialog_single_edittext, null);

        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        dialog.setTitle("请输入检查ID");
        editText.setText(searchBean.getStudyID());
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        dialog.setView(view);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String result = editText.getText().toString();
                searchBean.setStudyID(result);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    /**
     * Returns the index of the first option that contains v as a substring, or 0 when none does.
     * Because containment is tested rather than equality, an empty v matches index 0 and a partial
     * code matches its first superstring, e.g. "R" finds "CR" at index 0 before "DR".
     */
    private int indexOfOption(String v, String[] ops) {
        for (int i = 0; i < ops.length; i++) {
            if (ops[i].contains(v)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Single-choice list of modality codes, preselected with the one that matches searchBean's
     * current modality, or index 0 ("CR") when none matches. Tapping an entry stores that code and
     * closes the list at once, with no OK step.
     */
    private void showModalityDialog() {
        final String[] modalityOptions = {"CR", "CT", "DX", "DR",
                "MG", "MR", "NM", "OT", "PT", "RF", "RG", "SC", "US", "VL", "XA"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择影像类型");
        String type = searchBean.getModality();

        int selectedIndex = indexOfOption(type, modalityOptions);
        builder.setSingleChoiceItems(modalityOptions, selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        searchBean.setModality(modalityOptions[which]);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Same single-choice flow for the report state, but the four labels come from string resources
     * and searchBean stores the label text itself, so a stored value no label contains preselects
     * the first label.
     */
    private void showReportStateDialog() {
        final String[] rptstateOptions = new String[4];
        rptstateOptions[0] = getString(R.string.state0);
        rptstateOptions[1] = getString(R.string.state1);
        rptstateOptions[2] = getString(R.string.state2);
        rptstateOptions[3] = getString(R.string.state3);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择报告状态");

        String reportstate = searchBean.getRequestState();

        int selectedIndex = indexOfOption(reportstate, rptstateOptions);
        builder.setSingleChoiceItems(rptstateOptions, selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        searchBean.setRequestState(rptstateOptions[which]);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    // 初始化默认日期
    private void initDefaultDateRange() {
        // Creates searchBean and seeds its dates, both as yyyy-MM-dd, from the day count saved
        // under defaultQueryDateTime, defaulting to 0 when unset.
        searchBean = new SearchBen();
        // The settings screen reads the same file and key.
        SharedPreferences settings = getSharedPreferences("monovo_settings", MODE_PRIVATE);
        int defaultQueryDateTime = settings
                .getInt("defaultQueryDateTime", 0);
        Calendar mycal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // 0 gives today as both start and end. 1, 3 or 7 give start that many days before today
        // and end today, because adding the same days back returns the calendar to today; e.g. 3
        // gives a start three days back. Any other count, such as 30, matches no case and sets no
        // dates here.
        switch (defaultQueryDateTime) {
            case 0:
                String studyDateStart0 = sdf.format(mycal.getTime());
                searchBean.setStudyDateStart(studyDateStart0);
                searchBean.setStudyDateEnd(studyDateStart0);
                break;
            case 1:
                // 最近一天
                mycal.add(Calendar.DAY_OF_MONTH, -1);
                String studyDateStart1 = sdf.format(mycal.getTime());
                searchBean.setStudyDateStart(studyDateStart1);
                mycal.add(Calendar.DAY_OF_MONTH, 1);
                String studyDateEnd1 = sdf.format(mycal.getTime());
                searchBean.setStudyDateEnd(studyDateEnd1);
                break;
            case 3:
                // 最近3天
                mycal.add(Calendar.DAY_OF_MONTH, -3);
                String studyDateStart3 = sdf.format(mycal.getTime());
                searchBean.setStudyDateStart(studyDateStart3);
                mycal.add(Calendar.DAY_OF_MONTH, 3);
                String studyDateEnd3 = sdf.format(mycal.getTime());
                searchBean.setStudyDateEnd(studyDateEnd3);
                break;
            case 7:
                // 最近一周
                mycal.add(Calendar.DAY_OF_MONTH, -7);
                String studyDateStart7 = sdf.format(mycal.getTime());
                searchBean.setStudyDateStart(studyDateStart7);
                mycal.add(Calendar.DAY_OF_MONTH, 7);
                String studyDateEnd7 = sdf.format(mycal.getTime());
                searchBean.setStudyDateEnd(studyDateEnd7);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The search item hands over the keyword plus all dialog criteria; home finishes without
     * calling setResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_search:
                // The typed keyword is returned with an empty type, along with the dialogs' criteria.
                returnSearchResult("", searchEditText.getText().toString());
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_name:
                showPatientNameDialog();
                break;
            case R.id.btn_userod:
                showPatientIdDialog();
                break;
            case R.id.btn_date:
                showDateRangeMenu();
                break;
            case R.id.btn_checkid:
                showStudyIdDialog();
                break;
            case R.id.btn_type:
                showModalityDialog();
                break;
            case R.id.btn_report:
                showReportStateDialog();
                break;
        }
    }

}
