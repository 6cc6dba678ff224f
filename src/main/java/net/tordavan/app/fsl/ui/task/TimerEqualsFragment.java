/*
 * Lets the user pick one time of day and a set of weekdays for a repeating timer, and turns that
 * choice into strings for the host activity. The view is bound through ButterKnife in
 * onCreateView, after which initView loads the hour, minute and days from TimerActivity when its
 * type is "equals", or selects all seven days otherwise. Each day tile keeps its state in its text
 * colour, green for chosen and grey for not, while list mirrors the chosen days as the strings "1"
 * to "7". Clicks route through onClick to changeColor(View, String), which keeps colours and list
 * in step, and getTime_title and getTime_string read the picker and list, so they work only
 * between onCreateView and onDestroyView.
 */
package net.tordavan.app.fsl.ui.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tordavan.app.fsl.R;

/**
 * 定时-定时
 */
public class TimerEqualsFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys for the two string arguments that newInstance stores and onCreate reads back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.timePicker)
    TimePicker timePicker;
    /**
     * Set in onCreateView and released in onDestroyView, and the release nulls every bound view
     * field.
     */
    Unbinder unbinder;
    @BindView(R.id.timer_every)
    TextView timerEvery;
    @BindView(R.id.timer_one)
    TextView timerOne;
    @BindView(R.id.timer_two)
    TextView timerTwo;
    @BindView(R.id.timer_three)
    TextView timerThree;
    @BindView(R.id.timer_four)
    TextView timerFour;
    @BindView(R.id.timer_five)
    TextView timerFive;
    @BindView(R.id.timer_six)
    TextView timerSix;
    @BindView(R.id.timer_seven)
    TextView timerSeven;
    @BindView(R.id.timer_tips)
    TextView timerTips;
    private String mParam1;
    private String mParam2;

    /**
     * Chosen weekdays as single-digit strings; the order follows clicks until getTime_string sorts
     * the list in place.
     */
    List<String> list = new ArrayList<>();
    String time_title = "";
    String time_string = "";

    private OnFragmentInteractionListener mListener;

    public List<String> getList() {
        return list;
    }

    /**
     * Swaps in a new list object; no tile colour is changed here.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Pads a one-character number to two, so "7" becomes "07" while "12" stays as is.
     */
    public String addZero(String data){
        return data.length() == 1 ? "0"+data : data;
    }

    /**
     * Builds hour:minute without padding, e.g. hour 8 and minute 5 give "8:5", and caches the
     * result in time_title.
     */
    public String getTime_title() {
        time_title = timePicker.getCurrentHour().toString() + ":" + timePicker.getCurrentMinute().toString();
        return time_title;
    }

    public String getTime_string() {
        // Sorting in place means later reads of list see ascending order, e.g. clicks on 5, 1 and
        // 3 leave [1, 3, 5].
        Collections.sort(list);
        String week = "";
        for (String s : list){
            week += s;
        }

        // A schedule with no day chosen is written as "0".
        if (week.equals("")){
            week = "0";
        }
        // The format is HHmm_HHmm_days with the same time twice: 8:05 with days 1, 3 and 5 gives
        // "0805_0805_135", and with no days "0805_0805_0".
        time_string = addZero(timePicker.getCurrentHour().toString()) + addZero(timePicker.getCurrentMinute().toString()) + "_" +
                addZero(timePicker.getCurrentHour().toString()) + addZero(timePicker.getCurrentMinute().toString()) + "_" + week;
        return time_string;
    }

    public TimerEqualsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TimerEqualsFragment.
     */
    public static TimerEqualsFragment newInstance(String param1, String param2) {
        TimerEqualsFragment fragment = new TimerEqualsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance; the empty
        // constructor leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timer_equals, container, false);
        // Binding fills the view fields and click handlers before initView, which reads them.
        unbinder = ButterKnife.bind(this, view);
        initView();

        return view;
    }

    private void initView() {
        // In 24-hour mode getCurrentHour runs from 0 to 23, which fits the two-digit hour written
        // by getTime_string.
        timePicker.setIs24HourView(true);
        // The tip shows the picker time between localized labels and is refreshed by the change
        // listener below.
        timerTips.setText(getString(R.string.timer_equals) + ":" + timePicker.getCurrentHour() + getString(R.string.timer_hour) + timePicker.getCurrentMinute() + getString(R.string.timer_min));
        Log.i("onResponse", "init time:" + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Log.i("onResponse", "change time:" + view.getCurrentHour() + ":" + view.getCurrentMinute());
                timerTips.setText(getString(R.string.timer_equals) + ":" + view.getCurrentHour() + getString(R.string.timer_hour) + view.getCurrentMinute() + getString(R.string.timer_min));
            }
        });

        // The cast throws ClassCastException if the host activity is not a TimerActivity.
        TimerActivity timerActivity = (TimerActivity)getActivity();
        // A rebuilt view starts with every tile grey, so the list starts empty with it.
        list.clear();
        if (timerActivity.getTime_type().equals("equals")){
            // Reads the first four characters of getTimeOne as HHmm, the layout getTime_string
            // puts at its start; a shorter or non-numeric value throws.
            timePicker.setCurrentHour(Integer.parseInt(timerActivity.getTimeOne().substring(0, 2)));
            timePicker.setCurrentMinute(Integer.parseInt(timerActivity.getTimeOne().substring(2, 4)));

            // The saved day digits both mark their tiles green and refill list.
            changeColor(timerActivity.getLoopDay());
        }else {
            // With no saved "equals" timer every day is preselected, so list ends with seven
            // entries and the Every tile turns green.
            changeColor(new char[]{'1', '2', '3', '4', '5', '6' ,'7'});
        }
    }

    /**
     * Marks each day green and appends it to list for every digit '1' to '7', skipping other
     * characters; it never greys a tile, so it depends on the fresh grey view and the cleared list
     * from initView.
     */
    public void changeColor(char[] chars) {
        for (int i = 0; i < chars.length; i++){
            switch (chars[i]){
                case '1':
                    timerOne.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("1");
                    break;
                case '2':
                    timerTwo.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("2");
                    break;
                case '3':
                    timerThree.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("3");
                    break;
                case '4':
                    timerFour.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("4");
                    break;
                case '5':
                    timerFive.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("5");
                    break;
                case '6':
                    timerSix.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("6");
                    break;
                case '7':
                    timerSeven.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("7");
                    break;
            }
        }

        // The Every tile goes green only once seven entries have been collected.
        if (list.size() == 7){
            timerEvery.setTextColor(getResources().getColor(R.color.dp_green));
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this every bound view field is null, so getTime_title and getTime_string must not
        // be called until the view is rebuilt.
        unbinder.unbind();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Toggles one tile using its text colour as state: grey means unselected and any other colour
     * counts as selected; day is "1" to "7" for a weekday and "0" for the Every tile.
     */
    public void changeColor(View v, String day) {

        TextView tv = (TextView)v;
        if (tv.getCurrentTextColor() == getResources().getColor(R.color.dp_gray)){
            tv.setTextColor(getResources().getColor(R.color.dp_green));
            list.add(day);

            // Selecting Every turns all weekday tiles green and rebuilds list as exactly "1" to
            // "7", dropping the "0" just added.
            if (day.equals("0")){
                timerOne.setTextColor(getResources().getColor(R.color.dp_green));
                timerTwo.setTextColor(getResources().getColor(R.color.dp_green));
                timerThree.setTextColor(getResources().getColor(R.color.dp_green));
                timerFour.setTextColor(getResources().getColor(R.color.dp_green));
                timerFive.setTextColor(getResources().getColor(R.color.dp_green));
                timerSix.setTextColor(getResources().getColor(R.color.dp_green));
                timerSeven.setTextColor(getResources().getColor(R.color.dp_green));
                list.clear();
                for (int i = 1; i < 8; i++){
                    list.add(i+"");
                }
            }

        }else {
            // onClick passes only "0" to "7", so from there any deselection also greys the Every
            // tile.
            if (!day.equals("8")){
                timerEvery.setTextColor(getResources().getColor(R.color.dp_gray));
            }

            // Removes the first matching string; for "0" nothing matches, and the clear below
            // empties the list instead.
            list.remove(day);
            tv.setTextColor(getResources().getColor(R.color.dp_gray));
            // Deselecting Every greys all seven weekdays and empties list.
            if (day.equals("0")){
                timerOne.setTextColor(getResources().getColor(R.color.dp_gray));
                timerTwo.setTextColor(getResources().getColor(R.color.dp_gray));
                timerThree.setTextColor(getResources().getColor(R.color.dp_gray));
                timerFour.setTextColor(getResources().getColor(R.color.dp_gray));
                timerFive.setTextColor(getResources().getColor(R.color.dp_gray));
                timerSix.setTextColor(getResources().getColor(R.color.dp_gray));
                timerSeven.setTextColor(getResources().getColor(R.color.dp_gray));
                list.clear();
            }
        }
        // Selecting days one by one also lights the Every tile, e.g. when six are chosen and the
        // last grey day is clicked.
        if (list.size() == 7){
            timerEvery.setTextColor(getResources().getColor(R.color.dp_green));
        }
    }

    /**
     * These eight ids reach this method through the binding class, and each maps to the day code
     * passed to changeColor.
     */
    @OnClick({R.id.timer_one, R.id.timer_two, R.id.timer_three, R.id.timer_four, R.id.timer_five, R.id.timer_six, R.id.timer_seven, R.id.timer_every})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timer_one:
                changeColor(view, "1");
                break;
            case R.id.timer_two:
                changeColor(view, "2");
                break;
            case R.id.timer_three:
                changeColor(view, "3");
                break;
            case R.id.timer_four:
                changeColor(view, "4");
                break;
            case R.id.timer_five:
                changeColor(view, "5");
                break;
            case R.id.timer_six:
                changeColor(view, "6");
                break;
            case R.id.timer_seven:
                changeColor(view, "7");
                break;
            case R.id.timer_every:
                changeColor(view, "0");
                break;
        }
    }
}
