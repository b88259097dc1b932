/*
 * Lets the user pick one whole Monday-to-Sunday week from a month calendar and hands it back as
 * release stages. On start the calendar view gets this activity as its intercept, select and
 * month-change listener. Then the blocked days are gathered: the weeks sent in the "disDate" extra
 * plus the current week, on top of today and every earlier day, all of which onCalendarIntercept
 * rejects. A tap goes through onCalendarSelect to computeSelectionRange, which rebuilds
 * selectedDates, highlights the week and shows its first and last day; Confirm copies each chosen
 * day into the ScreeningReleaseStage singleton and finishes with result code 6000.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.DisDate;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import com.brarenex.clt.supplier.utils.ToastManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the calendar view as its intercept, select, month and year listener; the year
 * callback does nothing.
 */
public class BPermissionsSettingDurationActivity extends BaseActivity implements
    CalendarView.OnCalendarInterceptListener,
    CalendarView.OnCalendarSelectListener,
    CalendarView.OnMonthChangeListener,
    CalendarView.OnYearChangeListener {

  private TextView mTextMonthDay;
  private CalendarView calendarView;
  private ImageView lastMonth;
  private TextView selectDate;
  /**
   * Starts false because the calendar opens on the current month, and nothing before it may be
   * shown.
   */
  private boolean hasLast = false;
  /** 时间段 */
  private List<Calendar> selectedDates = null;
  /**
   * First and last day of the chosen week as zero-padded year-month-day strings; they are only
   * used for the selection label and the log.
   */
  private String rangeStart="", rangeEnd="";
  /**
   * Days onCalendarIntercept refuses in addition to today and the past. It is null until
   * loadDisabledDates or initDefaultRange creates it, and both only append, so the weeks from the
   * intent and the current week sit side by side.
   */
  public List<Calendar> disabledDates = null;

  /**
   * Registers under its own class name in ActivityManager; onDestroy removes it by the same key,
   * so the two strings must match.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseContext = BPermissionsSettingDurationActivity.this;
    setContentView(R.layout.activity_b_banner_setting_duration);
    //添加活动到活动管理器
    ActivityManager.addActivity(BPermissionsSettingDurationActivity.this, "BPermissionsSettingDurationActivity");
  }

  //销毁
  @Override
  protected void onDestroy() {
    super.onDestroy();
    //从活动管理器中移除活动
    ActivityManager.removeActivity("BPermissionsSettingDurationActivity");
  }

  @Override
  protected void initView() {
    initCalendarView();
  }

  @Override
  protected void initListener() {}

  /**
   * Order matters: the views must be found before setSelectDate and updateMonthTitle touch them,
   * and disabledDates is only read inside onCalendarIntercept.
   */
  private void initCalendarView() {
    //初始化标题
    mTextMonthDay = (TextView) findView(R.id.title);
    calendarView = (CalendarView) findView(R.id.calendarView);
    lastMonth = (ImageView) findView(R.id.lastMonth);
    selectDate = (TextView) findView(R.id.tvSelectDate);
    // Shows the not-yet-chosen placeholder until the first tap fills in a range.
    setSelectDate("未选");
    setCalendarListener();
    updateMonthTitle(calendarView.getCurYear(), calendarView.getCurMonth());
    loadDisabledDates();
    // Runs after loadDisabledDates, so the current week is appended to the weeks from the intent
    // rather than replacing them.
    initDefaultRange();
  }

  /**
   * 方法 : 设置日历回调
   **/
  private void setCalendarListener() {
    //月份切换监听
    calendarView.setOnMonthChangeListener(this);
    //日期拦截事件（当前类实现日期禁用）
    calendarView.setOnCalendarInterceptListener(this);
    //年份切换回调
    calendarView.setOnYearChangeListener(this);
    //日期选择监听
    calendarView.setOnCalendarSelectListener(this);
    // The first color is the same light blue that initDate gives each highlighted day of a chosen
    // week.
    calendarView.setThemeColor(Color.parseColor("#82D2FA"),Color.parseColor("#4D88FF"));
  }

  /**
   * 刷新月份标题及上月按钮状态
   */
  private void updateMonthTitle(int year, int month) {
    // The back arrow is disabled for the current month and for all earlier months.
    // LastMonthClickListener checks hasLast before paging back.
    if (year < calendarView.getCurYear() || year == calendarView.getCurYear() && month <= calendarView.getCurMonth()) {
      lastMonth.setImageResource(R.drawable.b_release_stage_lastmonth_normal);
      hasLast = false;
    } else {
      lastMonth.setImageResource(R.drawable.b_release_stage_lastmonth);
      hasLast = true;
    }
    //早于当前月时显示当前月
    if (year == 0 || month == 0 || year < calendarView.getCurYear() || year == calendarView.getCurYear() && month < calendarView.getCurMonth()) {
      // A zero year or month, or a month before the current one, is shown as the current month,
      // since onMonthChange scrolls such a month forward shortly afterwards.
      year = calendarView.getCurYear();
      month = calendarView.getCurMonth();
    }
    // The month is padded to two digits, so month 3 shows as the year followed by 年03月.
    mTextMonthDay.setText(year + "年" + (month < 10 ? "0" + month : "" + month) + "月");
  }

  /**
   * Every label update goes through here so the prefix stays the same; the argument is either the
   * placeholder or start至end.
   */
  private void setSelectDate(String string){
    selectDate.setText("已选择时间段："+string);
  }

  @Override
  protected void initData() {
    // lastMonth is used here, so initView must already have run initCalendarView.
    findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    lastMonth.setOnClickListener(new LastMonthClickListener());
    findView(R.id.nextMonth).setOnClickListener(new NextMonthClickListener());
    findView(R.id.tvConfirm).setOnClickListener(new ConfirmClickListener());
  }

  /**
   * Returns the live list, not a copy; it is null until the first date tap.
   */
  public List<Calendar> getSelectedDates(){
    return selectedDates;
  }

  /**
   * 点击返回键
   */
  public class BackClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      finish();
    }
  }

  /**
   * 月份切换监听
   */
  @Override
  public void onMonthChange(int year, int month) {
    // The title is refreshed first, even for a month before the current one, so it already shows
    // the current month while the scroll below is pending.
    updateMonthTitle(year, month);
    //禁止停留在当前月之前
    if (year < calendarView.getCurYear() || year == calendarView.getCurYear() && month < calendarView.getCurMonth()) {
      //延时滚动到下个月
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          // Runs 300 ms later through a Handler on the current thread. The forward scroll fires
          // onMonthChange again, and the check above ends the chain once the current month is
          // reached.
          calendarView.scrollToNext(true);
        }
      }.sendEmptyMessageDelayed(0, 300);
    }
  }

  /**
   * 点击上次月份
   */
  public class LastMonthClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Does nothing while the current month or an earlier one is shown.
      if (!hasLast) return;
      calendarView.scrollToPre(true);
    }
  }

  /**
   * 点击下次月份
   */
  public class NextMonthClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // There is no upper limit, so paging forward is always allowed.
      calendarView.scrollToNext(true);
    }
  }

  /**
   * 点击确定
   */
  public class ConfirmClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
      // Uses the list built by the last tap. Selecting a day only highlights it, and nothing is
      // stored until this button is pressed.
      List<Calendar> list = getSelectedDates();
      if(list==null || list.size()==0){
        showShortToast("请选择时间！");
        return;
      }
      // The shared singleton's old labels are cleared first, so a second confirm replaces the week
      // instead of adding to it.
      ScreeningReleaseStage.getInstance().clearLables();
      for (Calendar date:list){
        ProductStage productStage = new ProductStage();
        // Month and day are not zero-padded here, unlike rangeStart and rangeEnd, and only the
        // start date is set on each stage.
        String dateStr = date.getYear()+"-"+date.getMonth()+"-"+date.getDay();
        productStage.setStartDate(dateStr);
        ScreeningReleaseStage.getInstance().addLable(productStage);
        LogManager.w("TAG","选中的时间列表："+dateStr);
      }

      Intent mIntent = getIntent();
      // The launching intent is returned unchanged with result code 6000; the chosen days travel
      // through ScreeningReleaseStage, not through the intent.
      setResult(6000,mIntent);
      finish();
    }
  }

  /**
   * 当前日期是否禁用
   *
   * @param calendar calendar
   * @return  是否禁用
   */
  @Override
  public boolean onCalendarIntercept(Calendar calendar) {
    //禁用日期列表中的日期
    int year = calendar.getYear();
    int month = calendar.getMonth();
    int day = calendar.getDay();
    // Each blocked entry is compared on year, month and day, and the first match returns, so
    // duplicates from overlapping weeks do no harm. The check after the loop also blocks today
    // itself (day <= current day), which makes tomorrow the earliest selectable day.
    if(disabledDates!=null){
      for (Calendar date:disabledDates) {
        if(date.getYear()==year && date.getMonth()==month && date.getDay()==day){
          return true;
        }
      }
    }
    //最小日期
    if (year < calendarView.getCurYear() || year == calendarView.getCurYear() && (month < calendarView.getCurMonth()
        || month == calendarView.getCurMonth() && day <= calendarView.getCurDay())) {
      //当前日期禁止修改
      return true;
    } else {
      // Only days after today are allowed here.
      return false;
    }
  }

  /**
   * 日期点击拦截事件
   *
   * @param calendar calendar
   * @param isClick 是否点击
   */
  @Override
  public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    // isClick separates a tap on a blocked day from the view landing on one while scrolling; only
    // a tap gets the toast.
    LogManager.w("TAG", calendar.toString()+(isClick ? "拦截不可点击":"拦截滚动到无效日期"));
    if (isClick) {
      ToastManager.showShortText(this, "日期不可选择");
    }
  }

  @Override
  public void onCalendarOutOfRange(Calendar calendar) {
    // Only logged; no toast is shown for days outside the view's range.
    LogManager.w("TAG", calendar.toString()+"拦截不可点击无效日期");
  }

  /**
   * 日期被选择回调
   *
   * @param calendar  选择日期
   * @param isClick   是否点击选择
   */
  @Override
  public void onCalendarSelect(Calendar calendar, boolean isClick) {
    // Only taps rebuild the selection; a selection reported with isClick false leaves the previous
    // week in place.
    if(isClick){
      if(selectedDates==null){
        selectedDates = new ArrayList<>();
      }
      // The list is cleared rather than recreated, so a reference taken from getSelectedDates sees
      // the new week.
      if(selectedDates.size()>0){
        selectedDates.clear();
      }
      computeSelectionRange(calendar);
    }
  }

  /**
   * 计算所选日期所在的一周
   *
   * @param calendar calendar
   */
  private void computeSelectionRange(Calendar calendar){
    // Holds only this week's highlight entries and is handed to setSchemeDate at the end, so the
    // marks follow the latest tap.
    Map<String, Calendar> map = new HashMap<>();
    int year = calendar.getYear();
    int month = calendar.getMonth();
    int day = calendar.getDay();
    // getWeek counts 0 for Sunday up to 6 for Saturday, as the case labels show. lastW is the
    // number of days back to Monday and nextW the number forward to Sunday, so the week always
    // runs Monday to Sunday. Example: Wednesday gives 2 back and 4 forward, seven days in all.
    int weekType = calendar.getWeek();
    int lastW = 6, nextW = 0;
    switch (weekType){
      case 0://星期日
        lastW = 6;
        nextW = 0;
        break;
      case 1://星期一
        lastW = 0;
        nextW = 6;
        break;
      case 2://星期二
        lastW = 1;
        nextW = 5;
        break;
      case 3://星期三
        lastW = 2;
        nextW = 4;
        break;
      case 4://星期四
        lastW = 3;
        nextW = 3;
        break;
      case 5://星期五
        lastW = 4;
        nextW = 2;
        break;
      case 6://星期六
        lastW = 5;
        nextW = 1;
        break;
      default:
        // A weekday outside 0 to 6 falls back to the tapped day alone.
        lastW = 0;
        nextW = 0;
        break;
    }
    // The date is rebuilt as a java.util.Date so that addDays can step across month and year ends.
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
    String now_date= year+""+(month<10 ? "0"+month:month)+""+day ;
    Date date2 = null;
    try {
      date2 = sdf2.parse(now_date);
    } catch (ParseException e) {
    }
    //往前顺延
    for (int a=lastW ; a>=0 ; a--) {
      // Counts down from lastW to 0, so days are added earliest first and a = 0 adds the tapped
      // day itself; selectedDates therefore ends up in calendar order.
      Date data3 = addDays(date2, -a);
      // Year, month and day are read back after the shift, so stepping back from the 1st yields
      // the previous month's last days with that month's number.
      int lastYear = Integer.parseInt(android.text.format.DateFormat.format("yyyy",data3).toString());
      int lastMonth = Integer.parseInt(android.text.format.DateFormat.format("MM",data3).toString());
      int lastDay = Integer.parseInt(android.text.format.DateFormat.format("dd",data3).toString());
      map.putAll(initDate(lastYear,lastMonth,lastDay));
      Calendar c = new Calendar();
      c.setYear(lastYear);
      c.setMonth(lastMonth);
      c.setDay(lastDay);
      selectedDates.add(c);
      // The first pass (a == lastW) is the earliest day, the Monday, stored with padding as the
      // range start.
      if(a == lastW){
        rangeStart = lastYear+"-"+(lastMonth<10 ? "0"+lastMonth:lastMonth)+"-"+(lastDay<10 ? "0"+lastDay:lastDay);
      }
    }
    //时间顺延
    for (int a=1 ; a<=nextW ; a++){
      // Forward days start at 1 because the loop above already added the tapped day.
      Date data3 = addDays(date2, a);
      int lastYear = Integer.parseInt(android.text.format.DateFormat.format("yyyy",data3).toString());
      int lastMonth = Integer.parseInt(android.text.format.DateFormat.format("MM",data3).toString());
      int lastDay = Integer.parseInt(android.text.format.DateFormat.format("dd",data3).toString());
      map.putAll(initDate(lastYear,lastMonth,lastDay));
      Calendar c = new Calendar();
      c.setYear(lastYear);
      c.setMonth(lastMonth);
      c.setDay(lastDay);
      selectedDates.add(c);

      if(a == nextW){
        rangeEnd = lastYear+"-"+(lastMonth<10 ? "0"+lastMonth:lastMonth)+"-"+(lastDay<10 ? "0"+lastDay:lastDay);
      }
    }
    // Sunday has nothing after it, so the loop above never sets rangeEnd and the tapped day is
    // used; without this, rangeEnd would keep the previous tap's value.
    if(nextW==0){
      rangeEnd = year+"-"+(month<10 ? "0"+month:month)+"-"+(day<10 ? "0"+day:day);
    }
    calendarView.setSchemeDate(map);
    LogManager.w("TAG", "计算后开始日期是："+rangeStart);
    LogManager.w("TAG", "计算后结束日期是："+rangeEnd);
    setSelectDate(rangeStart+"至"+rangeEnd);
  }

  /**
   * 日期顺延
   *
   * @param date 初始日期
   * @param countDays 天数
   * @return 新日期
   */
  public static Date addDays(Date date, int countDays) {
      // Uses a calendar in the default time zone. Adding to DAY_OF_MONTH carries into month and
      // year, and negative counts go back, so -2 from the 1st gives the second-to-last day of the
      // month before.
      java.util.Calendar cal = java.util.Calendar.getInstance();
      cal.setTime(date);
      cal.add(java.util.Calendar.DAY_OF_MONTH, countDays);
      return cal.getTime();
  }

  /**
  * 生成一个标记日期
  * @param year    日期年
  * @param month   日期月
  * @param day     日期天
  * */
  private Map<String, Calendar> initDate(int year, int month, int day) {
    // A fresh one-entry map per day, which callers merge with putAll; since the key comes from
    // formatDate, a day added twice still appears once.
    Map<String, Calendar> map = new HashMap<>();
    Calendar calendar = buildSchemeDate(year, month, day,
    Color.parseColor("#82D2FA"), "假");
    map.put(formatDate(year, month, day), calendar);
    return map;
  }

  private Calendar buildSchemeDate(int year, int month, int day, int color, String text) {
    Calendar calendar = new Calendar();
    calendar.setYear(year);
    calendar.setMonth(month);
    calendar.setDay(day);
    calendar.setSchemeColor(color);
    calendar.setScheme(text);
    calendar.addScheme(new Calendar.Scheme());
    return calendar;
  }

  /**
   * Builds the map key from the library Calendar's own toString for that year, month and day, so
   * each day maps to exactly one key.
   */
  private String formatDate(int year,int month,int day) {
    Calendar calendar = new Calendar();
    calendar.setYear(year);
    calendar.setMonth(month);
    calendar.setDay(day);
    return calendar.toString();
  }

  /**
   * 加载禁用日期
   */
  private void loadDisabledDates(){
    // Without extras, or without a "disDate" list, only today, the past and the current week stay
    // blocked.
    Bundle bundle = getIntent().getExtras();
    if(bundle==null){
      return;
    }
    //时间选择器 禁用时间表
    List<DisDate> disabledDates1 = (List<DisDate>) bundle.getSerializable("disDate");
    if(disabledDates1==null){
      return;
    }
    if(disabledDates==null){
      disabledDates = new ArrayList<>();
    }
    // Each entry adds the whole list from getWeekDisDate, so one entry can block several days.
    for (DisDate date:disabledDates1) {
      //日历禁用
      Calendar calendarDis = new Calendar();
      //年
      int year = date.getDateByType("yyyy");
      //月
      int month = date.getDateByType("MM");
      //日
      int day = date.getDateByType("dd");
      calendarDis.setYear(year);
      calendarDis.setMonth(month);
      calendarDis.setDay(day);
      disabledDates.addAll(date.getWeekDisDate());
    }
  }

  /**
   * 获取日期的某一部分
   *
   * @param dateStr   日期字符串
   * @param type      分类标签
   */
  private int getDatePart(String dateStr,String type){
    // Reads fixed offsets, so dateStr must be laid out as yyyy-MM-dd with separators at index 4
    // and 7; any other type returns 0.
    int result = 0;
    if("yyyy".equals(type)){
      //年
      result = Integer.parseInt(dateStr.substring(0,4));
    } else if("MM".equals(type)){
      //月
      result = Integer.parseInt(dateStr.substring(5,7));
    } else if("dd".equals(type)){
      //日
      result = Integer.parseInt(dateStr.substring(8,10));
    }
    return result;
  }

  /**
   * 将本周的日期加入禁用日期
   * */
  private void initDefaultRange(){
    // The list may already exist from loadDisabledDates, and the current week is appended to it.
    if(disabledDates==null){
      disabledDates = new ArrayList<>();
    }
    Map<String, Calendar> map = new HashMap<>();
    java.util.Calendar cal = java.util.Calendar.getInstance();
    int year = cal.get(java.util.Calendar.YEAR);
    // java.util.Calendar counts months from 0 and the calendar view counts from 1, hence the + 1.
    int month = cal.get(java.util.Calendar.MONTH) + 1;
    int day = cal.get(java.util.Calendar.DATE);

    // nextW starts at 2 because the Friday case only sets lastW: Friday plus 2 days is Sunday.
    // Each case again spans Monday to Sunday; for example, Tuesday goes 1 back and 5 forward.
    int lastW = 0, nextW = 2;
    switch (cal.get(java.util.Calendar.DAY_OF_WEEK)) {
      case java.util.Calendar.SUNDAY:
        lastW = 6;
        nextW = 0;
        break;
      case java.util.Calendar.MONDAY:
        lastW = 0;
        nextW = 6;
        break;
      case java.util.Calendar.TUESDAY:
        lastW = 1;
        nextW = 5;
        break;
      case java.util.Calendar.WEDNESDAY:
        lastW = 2;
        nextW = 4;
        break;
      case java.util.Calendar.THURSDAY:
        lastW = 3;
        nextW = 3;
        break;
      case java.util.Calendar.FRIDAY:
        lastW = 4;
        break;
      case java.util.Calendar.SATURDAY:
        lastW = 5;
        nextW = 1;
        break;
      default:
        nextW = 0;
        break;
    }


    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
    String now_date= year+""+(month<10 ? "0"+month:month)+""+day ;
    Date date2 = null;
    try {
      date2 = sdf2.parse(now_date);
    } catch (ParseException e) {
    }
    //往前顺延
    for (int a=lastW ; a>=0 ; a--) {
      // This is the same Monday-to-Sunday walk as computeSelectionRange, but the days go into
      // disabledDates, so no day of the current week can be picked.
      Date data3 = addDays(date2, -a);

      int lastYear = Integer.parseInt(android.text.format.DateFormat.format("yyyy",data3).toString());
      int lastMonth = Integer.parseInt(android.text.format.DateFormat.format("MM",data3).toString());
      int lastDay = Integer.parseInt(android.text.format.DateFormat.format("dd",data3).toString());
      map.putAll(initDate(lastYear,lastMonth,lastDay));
      Calendar c = new Calendar();
      c.setYear(lastYear);
      c.setMonth(lastMonth);
      c.setDay(lastDay);
      disabledDates.add(c);
    }
    //时间顺延
    for (int a=1 ; a<=nextW ; a++){
      Date data3 = addDays(date2, a);
      int lastYear = Integer.parseInt(android.text.format.DateFormat.format("yyyy",data3).toString());
      int lastMonth = Integer.parseInt(android.text.format.DateFormat.format("MM",data3).toString());
      int lastDay = Integer.parseInt(android.text.format.DateFormat.format("dd",data3).toString());
      map.putAll(initDate(lastYear,lastMonth,lastDay));
      Calendar c = new Calendar();
      c.setYear(lastYear);
      c.setMonth(lastMonth);
      c.setDay(lastDay);
      disabledDates.add(c);
    }
  }

  /**
   * 年份切换回调
   */
  @Override
  public void onYearChange(int year) {

  }
}
