/*
 * Builds the app's pop-up dialogs: bottom-sheet pickers and menus, centred prompts, text input
 * sheets, and a share sheet. Each builder method creates a new Dialog and sets its content layout.
 * It then styles the window, which is always full width and wrapped height, and wires click or
 * select listeners. These listeners report the user's choice through one of the nested callback
 * interfaces or a Kotlin Function1, and usually dismiss the dialog. The Dialog is returned without
 * being shown, so the caller must call show(). Wheel-based pickers fill WheelRecyclerView lists
 * from CommonUtil helpers, and changing one wheel rebuilds the wheel after it. The class also
 * keeps label lists for job conditions, salary steps and business status codes.
 */
package com.pellalio.parknail.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalio.baselib.util.GlideUtil;
import com.pellalio.baselib.util.ToastUtil;
import com.pellalio.baselib.view.WheelRecyclerView;
import com.pellalio.parknail.R;
import com.pellalio.parknail.model.DateLoadSelectModel;
import com.pellalio.parknail.model.PopupBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Apart from the singleton reference it keeps no state. Every builder makes a fresh Dialog and
 * fresh listeners per call, so nothing is shared between two dialogs.
 */
public class DialogUtils {
    /**
     * Private so that the only instance comes from getInstance().
     */
    private DialogUtils() {
    }

    private static DialogUtils instance;

    /**
     * Double-checked lazy creation. The outer null test skips the lock once the instance exists.
     * The inner test stops two threads that both saw null from each creating an instance.
     */
    public static DialogUtils getInstance() {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) {
                    instance = new DialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Photo-source sheet with three views. "take" reports OnStateCall.WATER (0) and "photo"
     * reports OnStateCall.ELECTRICITY (1), each before dismissing. "exit" only dismisses, with no
     * callback.
     */
    public  Dialog pictureType(Context context, final OnStateCall call) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        // The back key and taps outside the sheet both close it without any callback; most
        // builders below repeat these two settings.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_photo_sel);
        // The animation style is applied to the window's show and hide transitions.
        dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
        // Full width, wrapped height, at the bottom: a bottom sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // A transparent window background lets the layout's own background and shape show instead
        // of the window default.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.onClick(OnStateCall.WATER);
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.onClick(OnStateCall.ELECTRICITY);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Single wheel with two labels. Finish reports the selected index (0 for the first label
     * added, 1 for the second) through OnStateCall.onClick, not the label itself. Callers
     * therefore depend on the order of the list built below.
     */
    public  Dialog baseSexDialog(Context context, final OnStateCall call) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_sex);
        // Window styling is guarded so a null window skips it instead of throwing
        // NullPointerException; later builders use the same guard.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final WheelRecyclerView recycler = dialog.findViewById(R.id.recycler);
        List<String> list = new ArrayList<String>();
        list.add("女");
        list.add("男");
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_dialog_finish:
                        dialog.dismiss();
                        // Runs after dismiss(). The wheel still holds its selection, so
                        // getSelected() reads the chosen index.
                        call.onClick(recycler.getSelected());

                        break;
                }
            }
        };
        recycler.setData(list);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_dialog_finish).setOnClickListener(o);
        return dialog;
    }

    /**
     * Year/month/day picker reporting the joined date string plus the numeric year and month. The
     * day wheel depends on both other wheels: any year or month selection rebuilds it from
     * CommonUtil.getDateDay, so the number of days follows the chosen month and year.
     */
    public  Dialog baseBirthday(Context context, final OnDateCall call) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_day);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final WheelRecyclerView year = dialog.findViewById(R.id.recycler_year);
        final WheelRecyclerView month = dialog.findViewById(R.id.recycler_month);
        final WheelRecyclerView day = dialog.findViewById(R.id.recycler_day);
        final List<String> yearList = CommonUtil.getDateYear();
        final List<String> monthList = CommonUtil.getDateMonth();
        year.setData(yearList);
        month.setData(monthList);
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_dialog_finish:
                        // Joins the raw labels with "-", so any zero padding in the labels is
                        // kept. Only year and month are also parsed, and a non-numeric label makes
                        // Integer.valueOf throw NumberFormatException.
                        String date = yearList.get(year.getSelected()) +
                                "-" + monthList.get(month.getSelected()) +
                                "-" + day.getData().get(day.getSelected());
                        call.onDate(date,
                                Integer.valueOf(yearList.get(year.getSelected())),
                                Integer.valueOf(monthList.get(month.getSelected())));
                        dialog.dismiss();
                        break;
                }
            }
        };
        WheelRecyclerView.OnSelectListener o1 = new WheelRecyclerView.OnSelectListener() {
            @Override
            public void onSelect(View view, int i, String s) {
                // Reads both wheels' current selections instead of the (i, s) arguments, so one
                // listener instance serves both the year wheel and the month wheel.
                day.setData(CommonUtil.getDateDay(Integer.valueOf(yearList.get(year.getSelected())), Integer.valueOf(monthList.get(month.getSelected()))));
            }
        };
        // Preselects the second-to-last year when there are more than three, otherwise the last.
        // For example, 100 years gives index 98 and 3 years gives index 2; an empty list would
        // give -1.
        year.setSelect(year.getData().size() > 3 ? year.getData().size() - 2 : year.getData().size() - 1);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_dialog_finish).setOnClickListener(o);
        // The listeners are attached after the preselection above, so the day wheel is filled by
        // the explicit setData call at the end rather than by a select event.
        year.setOnSelectListener(o1);
        month.setOnSelectListener(o1);

        // Initial day list, built from the preselected year and the month wheel's current
        // selection.
        day.setData(CommonUtil.getDateDay(Integer.valueOf(yearList.get(year.getSelected())), Integer.valueOf(monthList.get(month.getSelected()))));
        return dialog;
    }

    /**
     * Bottom input sheet using the inputWindow style. Send passes the typed text to the callback
     * and cancel closes without it. Both first hide the keyboard.
     */
    public  Dialog baseInput(final Context context, String hind, final OnStringCall call) {
        final Dialog dialog = new Dialog(context, R.style.inputWindow);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            // ADJUST_PAN pans the window so the focused field stays visible above the soft
            // keyboard, instead of resizing the layout.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        dialog.setContentView(R.layout.dialog_input);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final EditText edt = dialog.findViewById(R.id.edt_input);
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard through the focused view's window token. This is skipped when
                // the service or the focused view is missing, and the dialog still closes.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && dialog.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                }
                if (v.getId() == R.id.tv_send) {
                    call.onBack(edt.getText().toString());
                }
                // cancel() after dismiss() also runs any cancel listener a caller may have set on
                // the returned dialog.
                dialog.dismiss();
                dialog.cancel();
            }
        };
        // Only the exact empty string keeps the layout's own hint. Any other value, null included,
        // replaces it with the prefix plus the value; through string concatenation a null shows as
        // "null".
        if (!"".equals(hind)) {
            edt.setHint("回复" + hind);
        }
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_send).setOnClickListener(o);
        return dialog;
    }

    /**
     * Two-button sheet whose action button shows the given text. Tapping it returns that same
     * text, so one callback can tell several uses apart by the string. Any other click only closes
     * the sheet.
     */
    public  Dialog baseAction(Context context, final String Action, final OnStringCall call) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_report_delete);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_action) {
                    call.onBack(Action);
                }
                dialog.dismiss();
            }
        };
        ((TextView) dialog.findViewById(R.id.tv_action)).setText(Action);
        dialog.findViewById(R.id.tv_action).setOnClickListener(o);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(o);
        return dialog;
    }

    /**
     * Reuses the single-wheel layout of baseSexDialog, filled from CommonUtil.getSimpleDateYear().
     * Unlike that method, it returns the selected label as a string rather than the index.
     */
    public  Dialog baseYearSelect(Context context, final OnStringCall call) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_sex);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final WheelRecyclerView recycler = dialog.findViewById(R.id.recycler);
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_dialog_finish:
                        dialog.dismiss();
                        call.onBack(recycler.getData().get(recycler.getSelected()).toString());
                        break;
                }
            }
        };
        recycler.setData(CommonUtil.getSimpleDateYear());
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_dialog_finish).setOnClickListener(o);
        return dialog;
    }

    /**
     * Centred image pop-up. The image URL from info is loaded into the image view, tapping the
     * image reports an empty string, and the close icon only dismisses. info must be non-null,
     * because its getter is called directly.
     */
    public  Dialog baseHome(Context context, PopupBean info, final OnStringCall call) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_home);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The image view id comes from the picture library's R class, both in this
                    // case and in the two lookups below, so the switch and the wiring use the same
                    // id.
                    case com.luck.picture.lib.R.id.iv_photo:
                        dialog.dismiss();
                        // The empty string only signals that the image was tapped; it carries no
                        // data.
                        call.onBack("");
                        break;
                    case R.id.iv_close:
                        dialog.dismiss();
                        break;
                }
            }
        };
        dialog.findViewById(R.id.iv_close).setOnClickListener(o);
        dialog.findViewById(com.luck.picture.lib.R.id.iv_photo).setOnClickListener(o);
        GlideUtil.showImage(context, info.getHome_pop_box_image(), (ImageView) dialog.findViewById(com.luck.picture.lib.R.id.iv_photo));
        return dialog;
    }

    /**
     * Centred confirm sheet showing the number as its title. Confirm opens the dialer through
     * ACTION_DIAL with a tel: URI, which fills in the number without placing a call. Cancel only
     * closes. No window animation is set here.
     */
    public Dialog basePhone(Context context, final String phone) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_simple);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(phone);
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_confirm:
                        dialog.dismiss();
                        // startActivity is called on the context passed to this builder, so that
                        // context must be able to start activities.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        context.startActivity(intent);
                        break;
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(o);
        return dialog;
    }

    /**
     * Future-date picker. It offers ten years starting with the current one, and for the current
     * year only months from the current one on. Day lists come from CommonUtil.onGetLaterDay.
     * Finish reports the "y-m-d" string and the three parsed numbers.
     */
    public  Dialog baseDay(Context context, final OnDateInfoCall call) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_day);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final WheelRecyclerView year = dialog.findViewById(R.id.recycler_year);
        final WheelRecyclerView month = dialog.findViewById(R.id.recycler_month);
        final WheelRecyclerView day = dialog.findViewById(R.id.recycler_day);
        final int curYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), so curMonth + 1 is the current month in the
        // 1-based numbering the month labels use.
        final int curMonth = Calendar.getInstance().get(Calendar.MONTH);
        final List<String> yearList = new ArrayList<>();
        List<String> curMonthList = new ArrayList<>();
        // Days of the current month (1-based, as the month labels), from today on.
        List<String> curDayList = CommonUtil.onGetLaterDay(curYear, curMonth + 1);
        final View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_dialog_finish) {
                    // Each value is parsed from the selected label, so any leading zeros vanish:
                    // labels 2030, 03 and 07 would give "2030-3-7".
                    int year1 = Integer.valueOf(year.getData().get(year.getSelected()).toString());
                    int month1 = Integer.valueOf(month.getData().get(month.getSelected()).toString());
                    int day1 = Integer.valueOf(day.getData().get(day.getSelected()).toString());
                    call.onDate(year1 + "-" + month1 + "-" + day1,
                            year1,
                            month1,
                            day1);
                }
                // Reached for both finish and cancel, so cancel closes without a callback.
                dialog.dismiss();
            }
        };
        // Ten consecutive years with the current one first: if curYear is Y, the labels run from Y
        // to Y + 9.
        for (int i = 0; i < 10; i++) {
            yearList.add(String.valueOf(curYear + i));
        }
        // Adds curMonth + i while it is at most 12 and stops at the first value past 12. For
        // example, curMonth 9 (October) gives 10, 11 and 12, and curMonth 0 gives all twelve
        // months.
        for (int i = 1; i <= 12; i++) {
            if (curMonth + i <= 12) {
                curMonthList.add(String.valueOf(curMonth + i));
            } else {
                break;
            }
        }
        year.setOnSelectListener(new WheelRecyclerView.OnSelectListener() {
            @Override
            public void onSelect(View view, int i, String s) {
                // Compares the selected label with the current year. That year gets the shortened
                // month list and any other year the full list from CommonUtil.getDateMonth(). The
                // month selection resets to the first entry either way.
                if (s.equals(String.valueOf(curYear))) {
                    month.setData(curMonthList);
                } else {
                    month.setData(CommonUtil.getDateMonth());
                }
                month.setSelect(0);
            }
        });
        month.setOnSelectListener(new WheelRecyclerView.OnSelectListener() {
            @Override
            public void onSelect(View view, int i, String s) {
                // Uses s, the month label just selected, with the year wheel's current label to
                // rebuild the remaining-day list.
                day.setData(CommonUtil.onGetLaterDay(Integer.valueOf(yearList.get(year.getSelected())), Integer.valueOf(s)));
            }
        });
        // The initial lists are the current year's: the months from now on, and the days
        // CommonUtil.onGetLaterDay gives for the current month.
        year.setData(yearList);
        month.setData(curMonthList);
        day.setData(curDayList);
        dialog.findViewById(R.id.tv_dialog_finish).setOnClickListener(o);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(o);
        return dialog;
    }

    /**
     * Overload of baseBirthday taking OnDateInfoCall. Years come from getSimpleDateYear with the
     * first one preselected, and the parsed day is reported as well. The same rule rebuilds the
     * day wheel on any year or month selection.
     */
    public  Dialog baseBirthday(Context context, final OnDateInfoCall call) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_day);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final WheelRecyclerView year = dialog.findViewById(R.id.recycler_year);
        final WheelRecyclerView month = dialog.findViewById(R.id.recycler_month);
        final WheelRecyclerView day = dialog.findViewById(R.id.recycler_day);
        final List<String> yearList = CommonUtil.getSimpleDateYear();
        final List<String> monthList = CommonUtil.getDateMonth();
        year.setData(yearList);
        month.setData(monthList);
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_dialog_finish:
                        // The string keeps the raw labels while the three numbers are parsed with
                        // parseInt, which throws NumberFormatException on a non-numeric label.
                        String date = yearList.get(year.getSelected()) +
                                "-" + monthList.get(month.getSelected()) +
                                "-" + day.getData().get(day.getSelected());
                        call.onDate(date,
                                Integer.parseInt(yearList.get(year.getSelected())),
                                Integer.parseInt(monthList.get(month.getSelected())),
                                Integer.parseInt(day.getData().get(day.getSelected())));
                        dialog.dismiss();
                        break;
                }
            }
        };
        WheelRecyclerView.OnSelectListener o1 = new WheelRecyclerView.OnSelectListener() {
            @Override
            public void onSelect(View view, int i, String s) {
                day.setData(CommonUtil.getDateDay(Integer.parseInt(yearList.get(year.getSelected())), Integer.parseInt(monthList.get(month.getSelected()))));
            }
        };
        // The first year is preselected before the listeners exist, so the explicit day.setData at
        // the end fills the day wheel.
        year.setSelect(0);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_dialog_finish).setOnClickListener(o);
        year.setOnSelectListener(o1);
        month.setOnSelectListener(o1);

        day.setData(CommonUtil.getDateDay(Integer.parseInt(yearList.get(year.getSelected())), Integer.parseInt(monthList.get(month.getSelected()))));
        return dialog;
    }

    /**
     * Start/end time-of-day picker for the date held in timeModel. Each end has an hour wheel and
     * a minute wheel, two tabs switch which pair is visible, and save checks that the end comes
     * after the start. The chosen wheel indices are written back into timeModel, and only the hour
     * labels reach the callback.
     */
    public  Dialog baseTime(Context context, final DateLoadSelectModel timeModel, final DateCallBack call) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_time);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final WheelRecyclerView startHour = dialog.findViewById(R.id.start_year);
        final WheelRecyclerView startMinute = dialog.findViewById(R.id.start_month);
        // The layout holds year, month and day wheels. Here the first two of each set serve as
        // hour and minute, and the day wheels are hidden with GONE.
        dialog.findViewById(R.id.start_day).setVisibility(View.GONE);
        final WheelRecyclerView endHour = dialog.findViewById(R.id.end_year);
        final WheelRecyclerView endMinute = dialog.findViewById(R.id.end_month);
        dialog.findViewById(R.id.end_day).setVisibility(View.GONE);
        final ViewGroup startContent = dialog.findViewById(R.id.start_time_content);
        final ViewGroup endContent = dialog.findViewById(R.id.end_time_content);
        final View start = dialog.findViewById(R.id.start);
        final View end = dialog.findViewById(R.id.end);
        final View startLine = dialog.findViewById(R.id.sel_start);
        final View endLine = dialog.findViewById(R.id.sel_end);
        final List<String> timeHoursList = new ArrayList<>();
        final List<String> timeMinutesList = new ArrayList<>();

        // First selectable hour: 1 by default, or the current hour when the model's date is today.
        // The model's month is compared as 1-based, hence the + 1 on Calendar.MONTH.
        int init = 1;
        if (timeModel.getCurrentYear() == Calendar.getInstance().get(Calendar.YEAR) &&
                timeModel.getCurrentMonth() == Calendar.getInstance().get(Calendar.MONTH) + 1 &&
                timeModel.getCurrentDay() == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            init = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        }
        // Zero-padded hour labels from init to 23. Init 1 gives "01:00" to "23:00" (23 entries),
        // and at hour 14 of today it gives "14:00" to "23:00" (10 entries).
        for (int i = init; i < 24; i++) {
            if (String.valueOf(i).length() == 1) {
                timeHoursList.add("0" + i + ":00");
            } else {
                timeHoursList.add(String.valueOf(i) + ":00");
            }
        }
        // Minute labels "00" to "59" (60 entries), shared by both minute wheels.
        for (int i = 0; i < 60; i++) {
            if (String.valueOf(i).length() == 1) {
                timeMinutesList.add("0" + i);
            } else {
                timeMinutesList.add(String.valueOf(i));
            }
        }
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The start tab is selected and disabled, so a second tap on it does nothing.
                    // The end tab is re-enabled, and its wheels are hidden with INVISIBLE, which
                    // keeps their space in the layout.
                    case R.id.start:
                        start.setSelected(true);
                        start.setEnabled(false);
                        startLine.setSelected(true);
                        end.setSelected(false);
                        end.setEnabled(true);
                        endLine.setSelected(false);
                        startContent.setVisibility(View.VISIBLE);
                        endContent.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.end:
                        start.setSelected(false);
                        start.setEnabled(true);
                        startLine.setSelected(false);
                        end.setSelected(true);
                        end.setEnabled(false);
                        endLine.setSelected(true);
                        startContent.setVisibility(View.INVISIBLE);
                        endContent.setVisibility(View.VISIBLE);
                        break;
                    case R.id.save_tv:
                        // The model stores wheel indices, not clock values. Each index is only
                        // meaningful against the timeHoursList built for this dialog.
                        timeModel.setStartHours(startHour.getSelected());
                        timeModel.setStartMinutes(startMinute.getSelected());
                        timeModel.setEndHours(endHour.getSelected());
                        timeModel.setEndMinutes(endMinute.getSelected());

                        // Within this case, start and end are the chosen hour labels and shadow
                        // the tab views of the same names. Minutes are checked below but are not
                        // part of the reported strings.
                        String start = timeHoursList.get(timeModel.getStartHours());
                        String end = timeHoursList.get(timeModel.getEndHours());
                        // Both hour wheels share timeHoursList, so comparing indices compares
                        // hours. For example, start 3/15 and end 3/40 passes on the minutes, while
                        // start 5/00 and end 4/59 shows the toast and keeps the dialog open.
                        if (timeModel.getStartHours() < timeModel.getEndHours()) {
                            call.selectEndCall(start, end);
                            dialog.dismiss();

                        } else {
                            if (timeModel.getStartHours() == timeModel.getEndHours() && timeModel.getStartMinutes() < timeModel.getEndMinutes()) {
                                call.selectEndCall(start, end);
                                dialog.dismiss();
                            } else {
                                ToastUtil.getInstance().showShortToast("结束时间要大于开始时间");
                            }
                        }
                        break;

                }
            }
        };

        start.setOnClickListener(o);
        end.setOnClickListener(o);
        dialog.findViewById(R.id.save_tv).setOnClickListener(o);

        // The initial tab state is the same as the start tab's click branch.
        start.setSelected(true);
        start.setEnabled(false);
        startLine.setSelected(true);
        end.setSelected(false);
        end.setEnabled(true);
        endLine.setSelected(false);
        startContent.setVisibility(View.VISIBLE);
        endContent.setVisibility(View.INVISIBLE);
        startHour.setData(timeHoursList);
        // Restores the model's saved indices; they must fall within the lists built above (24 -
        // init hours and 60 minutes).
        startHour.setSelect(timeModel.getStartHours());
        startMinute.setData(timeMinutesList);
        startMinute.setSelect(timeModel.getStartMinutes());

        endHour.setData(timeHoursList);
        endHour.setSelect(timeModel.getEndHours());
        endMinute.setData(timeMinutesList);
        endMinute.setSelect(timeModel.getEndMinutes());
        return dialog;
    }

    /**
     * Generic single-choice sheet over the caller's labels. Finish reports the chosen label and
     * its index, and data needs at least one entry for data.get to succeed.
     */
    public  Dialog baseRecruitment(Context context, final List<String> data, final OnIndexCall call) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_sex);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final WheelRecyclerView recycler = dialog.findViewById(R.id.recycler);

        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_dialog_finish:
                        dialog.dismiss();
                        // The label is read from data itself at the wheel's index, so the caller
                        // gets an entry of its own list.
                        call.onBack(data.get(recycler.getSelected()), recycler.getSelected());

                        break;
                }
            }
        };
        recycler.setData(data);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_dialog_finish).setOnClickListener(o);
        return dialog;
    }

    /**
     * Filter sheet reporting WATER, ELECTRICITY, CARD or ALL. The cancel view has no case in the
     * switch, so it only dismisses.
     */
    public  Dialog baseScreen(Context context, final OnStateCall call) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_screen_free);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.water:
                        call.onClick(OnStateCall.WATER);
                        break;
                    case R.id.electricity:
                        call.onClick(OnStateCall.ELECTRICITY);
                        break;
                    case R.id.card:
                        call.onClick(OnStateCall.CARD);
                        break;
                    case R.id.all:
                        call.onClick(OnStateCall.ALL);
                        break;
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.water).setOnClickListener(o);
        dialog.findViewById(R.id.electricity).setOnClickListener(o);
        dialog.findViewById(R.id.card).setOnClickListener(o);
        dialog.findViewById(R.id.all).setOnClickListener(o);
        dialog.findViewById(R.id.cancel).setOnClickListener(o);
        return dialog;
    }

    /**
     * Filter sheet reporting MEETING, DINING or ALL; cancel, again without a case, only closes.
     */
    public  Dialog baseTypeScreen(Context context, final OnStateCall call) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_screen_type);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.meeting:
                        call.onClick(OnStateCall.MEETING);
                        break;
                    case R.id.dining:
                        call.onClick(OnStateCall.DINING);
                        break;
                    case R.id.all:
                        call.onClick(OnStateCall.ALL);
                        break;
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.meeting).setOnClickListener(o);
        dialog.findViewById(R.id.dining).setOnClickListener(o);
        dialog.findViewById(R.id.all).setOnClickListener(o);
        dialog.findViewById(R.id.cancel).setOnClickListener(o);
        return dialog;
    }

    /**
     * Centred prompt with caller-supplied message and confirm text. Confirm reports the literal
     * "confirm", cancel reports nothing, and both close the prompt.
     */
    public  Dialog basePrompt(Context context, String content, String confirm, final OnStringCall call) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_simple);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ((TextView) dialog.findViewById(R.id.tv_title)).setText(content);
        ((TextView) dialog.findViewById(R.id.tv_confirm)).setText(confirm);
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_confirm:
                        call.onBack("confirm");
                        break;
                    case R.id.tv_cancel:

                        break;
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(o);
        return dialog;
    }

    /**
     * Status filter sheet: underway, review_in, review_failure and cancel report UNDERWAY, IN,
     * FAILURE and CANCEL (6 to 9). tv_cancel is a separate close button that reports nothing.
     */
    public  Dialog baseMarket(Context context, final OnStateCall call) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_screen_market);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.underway:
                        call.onClick(OnStateCall.UNDERWAY);
                        break;
                    case R.id.review_in:
                        call.onClick(OnStateCall.IN);
                        break;
                    case R.id.review_failure:
                        call.onClick(OnStateCall.FAILURE);
                        break;
                    case R.id.cancel:
                        call.onClick(OnStateCall.CANCEL);
                        break;
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.underway).setOnClickListener(o);
        dialog.findViewById(R.id.review_in).setOnClickListener(o);
        dialog.findViewById(R.id.review_failure).setOnClickListener(o);
        dialog.findViewById(R.id.cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(o);
        return dialog;
    }

    /**
     * Salary-range picker with two wheels over salaryList(), offset by one entry so that at equal
     * indices the max label is one step above the min label. Finish reports "min-max" unless max
     * is below min.
     */
    public  Dialog baseSalary(Context context, final OnStringCall call) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_salary);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final WheelRecyclerView min = dialog.findViewById(R.id.recycler_min);
        final WheelRecyclerView max = dialog.findViewById(R.id.recycler_max);
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_dialog_finish) {
                    // When max is below min, a toast shows and return skips the dismiss, so the
                    // dialog stays open for a new choice.
                    if (max.getSelected() < min.getSelected()) {
                        ToastUtil.getInstance().showShortToast("请选择正确的范围");
                        return;
                    }
                    call.onBack(min.getData().get(min.getSelected()) + "-" + max.getData().get(max.getSelected()));
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(o);
        dialog.findViewById(R.id.tv_dialog_finish).setOnClickListener(o);
        // Two separate lists of 61 entries, so removing an entry from one leaves the other intact.
        List<String> minList = salaryList();
        List<String> maxList = salaryList();
        // min drops the open-ended top label and max drops the open-ended bottom one, leaving 60
        // entries each with max[i] equal to salaryList[i + 1]. For example, index 5 shows "5.0k"
        // on min and "6.0k" on max, and finish would report "5.0k-6.0k".
        minList.remove(minList.size() - 1);
        maxList.remove(0);
        min.setData(minList);
        max.setData(maxList);
        min.setSelect(0);
        max.setSelect(0);
        // Keeps max's index at least min's: moving min past max drags max to the same index.
        min.setOnSelectListener(new WheelRecyclerView.OnSelectListener() {
            @Override
            public void onSelect(View view, int i, String s) {
                if (i > max.getSelected()) {
                    max.setSelect(i);
                }
            }
        });
        // Moving max below min drags min down to the same index.
        max.setOnSelectListener(new WheelRecyclerView.OnSelectListener() {
            @Override
            public void onSelect(View view, int i, String s) {
                if (min.getSelected() > i) {
                    min.setSelect(i);
                }
            }
        });
        return dialog;
    }

    /**
     * Year-and-month picker on the small layout. It reports "y-m" and passes day 0, since no day
     * is chosen.
     */
    public  Dialog baseAnalyze(Context context, final OnDateInfoCall call) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_small_day);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final WheelRecyclerView year = dialog.findViewById(R.id.recycler_year);
        final WheelRecyclerView month = dialog.findViewById(R.id.recycler_month);
        List<String> yearList = CommonUtil.getSimpleDateYear();
        final List<String> monthList = new ArrayList<>();
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_dialog_finish) {
                    int year1 = Integer.valueOf(year.getData().get(year.getSelected()).toString());
                    int month1 = Integer.valueOf(month.getData().get(month.getSelected()).toString());
                    call.onDate(year1 + "-" + month1,
                            year1,
                            month1, 0);

                }
                dialog.dismiss();


            }
        };
        // Month labels 1 to 12 without zero padding, so the reported month needs no stripping.
        for (int i = 1; i <= 12; i++) {
            monthList.add(String.valueOf(i));
        }
        year.setData(yearList);
        month.setData(monthList);
        dialog.findViewById(R.id.tv_dialog_finish).setOnClickListener(o);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(o);
        return dialog;
    }

    /**
     * Confirm sheet for unbinding. The Kotlin callback, which may be null, receives the tapped
     * button view after the dialog has closed, and cancel only closes.
     */
    public  Dialog onBindCardDialog(final Context context, final Function1<View, Unit> function1) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_bind_un);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View.OnClickListener o = view -> {
            switch (view.getId()) {
                case R.id.cancel:
                    dialog.dismiss();
                    break;
                case R.id.btn_un_bind:
                    dialog.dismiss();
                    if (function1 != null) {
                        function1.invoke(view);
                    }
                    break;
                default:
                    break;
            }
        };
        dialog.findViewById(R.id.cancel).setOnClickListener(o);
        dialog.findViewById(R.id.btn_un_bind).setOnClickListener(o);
        return dialog;
    }

    /**
     * Single-field input sheet with the given title and no buttons. Pressing the keyboard's done
     * action sends the text and closes the sheet.
     */
    public  Dialog onCompanyInput(final Context context, final String name, final Function1<CharSequence, Unit> function1) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_output_input);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView)dialog.findViewById(R.id.tv_input_title)).setText(name);
        EditText editText = dialog.findViewById(R.id.tv_input);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the done action; any other action returns false, so the
            // editor's default handling runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (function1 != null) {
                    function1.invoke(v.getText());
                }
                dialog.dismiss();
                return true;
            }
            return false;
        });
        return dialog;
    }
    /**
     * Share sheet with three buttons sharing one listener. The callback receives the clicked view,
     * so the caller tells the targets apart by its id, and the dialog then closes.
     */
    public  Dialog showLinkBaseShare(Context context, final Function1<View, Unit> function1) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_share_link);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View.OnClickListener o = view -> {

           if (function1 != null) {
               function1.invoke(view);
           }
            dialog.dismiss();
        };
        dialog.findViewById(R.id.btn_qq).setOnClickListener(o);
        dialog.findViewById(R.id.btn_sms).setOnClickListener(o);
        dialog.findViewById(R.id.btn_wechar).setOnClickListener(o);


        return dialog;
    }

    /**
     * Labels for the 1-based experience codes used by condition(). Each call builds a new list,
     * and the order of entries defines what each code means.
     */
    public List<String> experienceList() {
        List<String> experience = new ArrayList<>();
        experience.add("不限经验");
        experience.add("1～3年");
        experience.add("3～5年");
        experience.add("5～10年");
        experience.add("10年以上");
        return experience;
    }

    /**
     * Labels for the 1-based education codes used by condition(), lowest level first.
     */
    public List<String> educationList() {
        List<String> list = new ArrayList<>();
        list.add("初中及以下");
        list.add("中专/中技");
        list.add("高中");
        list.add("大专");
        list.add("本科");
        list.add("硕士");
        list.add("博士");
        return list;
    }

    /**
     * Labels for the 1-based duty codes used by condition().
     */
    public List<String> dutyList() {
        List<String> list = new ArrayList<>();
        list.add("全职");
        list.add("兼职");
        return list;
    }

    /**
     * 返回条件
     *
     * @param experience 经验
     * @param education  教育
     * @param duty       全职/兼职
     * @return 拼接后的条件
     */
    public StringBuilder condition(Integer experience, Integer education, Integer duty) {
        // Each code is 1-based: 0, or a code past the end of its list, skips that part, and a
        // negative code reaches get with a negative index and throws IndexOutOfBoundsException.
        // Example: (2, 4, 2) gives "1～3年 | 大专 | 兼职".
        StringBuilder builder = new StringBuilder();
        // A null in any of the three codes leaves the builder empty, even when the other two are
        // valid.
        if (experience != null && education != null && duty != null) {
            if (experience != 0 && experience <= experienceList().size()) {
                builder.append(experienceList().get(experience - 1));
            }
            if (education != 0 && education <= educationList().size()) {
                // The separator is added whenever education matches, even if experience was
                // skipped, so (0, 5, 1) starts with " | ".
                builder.append(" | ");
                builder.append(educationList().get(education - 1));
            }
            if (duty != 0 && duty <= dutyList().size()) {
                builder.append(" | ");
                builder.append(dutyList().get(duty - 1));
            }
        }
        return builder;
    }


    /**
     * 61 labels: an open-ended bottom label, then "1.0k" to "9.0k" through %.1f in the default
     * locale, then "1k" to "50k", and an open-ended top label. baseSalary depends on the first and
     * last entries being the open-ended ones.
     */
    public List<String> salaryList() {
        List<String> salaryList = new ArrayList<>();
        salaryList.add("1k以下");
        for (int i = 1; i < 10; i++) {
            salaryList.add(String.format("%.1f", 1.0f * i) + "k");
        }
        for (int i = 1; i <= 50; i++) {
            salaryList.add(i + "k");
        }
        salaryList.add("50k以上");
        return salaryList;
    }


    /**
     * Maps status codes 0 to 4 to labels; any other code, or none (no company), gives an empty
     * string.
     */
    public String BusinessState(Integer states) {
        String stateStr = "";
        // A null Integer would throw NullPointerException when unboxed for the switch, so it is
        // mapped to -1, which matches no case.
        switch (states == null ? -1 : states) {
            case 0:
                stateStr = "正常经营";
                break;
            case 1:
                stateStr = "停产";
                break;
            case 2:
                stateStr = "停业";
                break;
            case 3:
                stateStr = "破产";
                break;
            case 4:
                stateStr = "半停产";
                break;
        }
        return stateStr;
    }

    /**
     * Full date callback. The day is 0 when it comes from baseAnalyze, where no day is picked.
     */
    public  interface OnDateInfoCall {
        void onDate(String time, int year, int month, int day);
    }

    /**
     * Receives hour labels such as "09:00"; minutes are not included.
     */
    public  interface DateCallBack {
        void selectEndCall(String start, String end);
    }

    /**
     * Receives the chosen label and its index in the caller's list.
     */
    public  interface OnIndexCall {
        void onBack(String s, int i);
    }

    /**
     * Date callback without a day; year and month are parsed from the wheel labels.
     */
    public  interface OnDateCall {
        void onDate(String time, int year, int month);
    }

    /**
     * Shared integer codes for the choice sheets. A code's meaning depends on the sheet:
     * pictureType reuses WATER and ELECTRICITY for its two photo choices.
     */
    public  interface OnStateCall {
        public static final int WATER = 0;
        public static final int ELECTRICITY = 1;
        public static final int CARD = 2;
        public static final int ALL = 3;
        public static final int MEETING = 4;
        public static final int DINING = 5;
        public static final int UNDERWAY = 6;
        public static final int IN = 7;
        public static final int FAILURE = 8;
        public static final int CANCEL = 9;

        void onClick(int index);
    }

    /**
     * Used both for text results and for plain signals such as "" or "confirm".
     */
    public  interface OnStringCall {
        void onBack(String s);
    }
}
