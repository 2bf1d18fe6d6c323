/*
 * Drives the home screen, a pull-to-refresh order list whose header holds an image banner pager
 * with dots, a pending-orders tile and a my-orders tile. onCreate builds the views through
 * initViews, attaches listeners through bindListeners, then requests the version and the ads. When
 * there is no network it fills the banner and the list from DBService's cached copies instead.
 * onResume derives loggedIn from the stored mobile number and, when online, requests pending
 * orders. The package-private fields are shared with the small listener, handler and runnable
 * classes of this package. A background thread reads autoScrollEnabled and currentPage while the
 * touch listener and UI thread change them.
 */
package com.sina.auto.woshishi.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sina.auto.woshishi.driver.adapter.OrderListAdapter;
import com.sina.auto.woshishi.driver.adapter.ViewPagerAdapter;
import com.sina.auto.woshishi.driver.api.GetAdvsApi;
import com.sina.auto.woshishi.driver.api.LogoutApi;
import com.sina.auto.woshishi.driver.api.PendingOrdersApi;
import com.sina.auto.woshishi.driver.api.VersionApi;
import com.sina.auto.woshishi.driver.db.DBService;
import com.sina.auto.woshishi.driver.listener.MyPageChangeListener;
import com.sina.auto.woshishi.driver.listview.PullToRefreshListView;
import com.sina.auto.woshishi.driver.model.OrderItem;
import com.sina.auto.woshishi.driver.model.OrderPage;
import com.sina.auto.woshishi.driver.model.PromptData;
import com.sina.auto.woshishi.driver.ui.LoginActivity;
import com.sina.auto.woshishi.driver.ui.MyOrderActivity;
import com.sina.auto.woshishi.driver.ui.PendingOrderActivity;
import com.sina.auto.woshishi.driver.utils.GpsUtils;
import com.sina.auto.woshishi.driver.view.PicViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 入口
 * 
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	private ListView orderListView;
	private TextView loginButton;
	TextView emptyTipView;
	TextView pendingCountView;

	LinearLayout picContainer;
	private LinearLayout dotLayout;  // dot容器
	PicViewPager picViewPager;   // 图片循环过渡的viewpager
	private View itemView;
	
	private List<View> picViews = new ArrayList<View>();  // 轮播图List视图 

	private ViewPagerAdapter pagerAdapter;  // 轮播viewpager的adapter

	FrameLayout pendingOrdersLayout;  
	private FrameLayout mainOrdersLayout;

	TextView pendingOrdersText;
	
	PullToRefreshListView refreshListView;
	
	OrderListAdapter orderAdapter;
	public AtomicInteger currentPage = new AtomicInteger(0);  // 轮播图的当前index

	DBService dbService;

	/**
	 * Static, so the flag belongs to the class rather than one instance; the first back press sets
	 * it and ExitHandler clears it 2 s later.
	 */
	static boolean exitPending = false;
	/**
	 * Month and day as "M:D", written to the user store by checkUpdate only when no update is
	 * needed.
	 */
	String currentDate;
	/**
	 * Both dialog fields let the click listeners dismiss the dialog now shown; each show method
	 * replaces the field with a new Dialog.
	 */
	Dialog updateDialog;
	Dialog logoutDialog;
	private DisplayImageOptions displayOptions;

	/**
	 * Replaced by DBService's cached list in onCreate when offline; RefreshListener clears it
	 * before refetching.
	 */
	List<OrderItem> orders = new ArrayList<OrderItem>();
	/**
	 * Backs the pager: initBanner builds one page and one dot per entry, and PicClickListener maps
	 * the current page back to an entry.
	 */
	List<OrderItem> bannerList = new ArrayList<OrderItem>();

	GetAdvsApi advsApi;

	PendingOrdersApi pendingOrderApi;
	LogoutApi logoutApi;
	private VersionApi versionApi;

	/**
	 * True when the user store holds a non-empty mobile number, recomputed on each onResume; it
	 * gates both order tiles and the pending-orders part of a refresh.
	 */
	boolean loggedIn = false;

	/**
	 * Written on the UI thread by PicTouchListener and read by the auto-scroll thread; it is false
	 * while a finger is down or moving on the pager.
	 */
	boolean autoScrollEnabled = true;
	
	/**
	 * initBanner starts a new thread only when this one is null or dead, and onDestroy interrupts
	 * it.
	 */
	private Thread autoScrollThread;

	/**
	 * downloadUpdate starts a new download thread only when this one is null or dead.
	 */
	private Thread updateThread;

	@SuppressLint("HandlerLeak")
	Handler exitHandler = new ExitHandler(this);
	
	@SuppressLint("HandlerLeak")
	final Handler autoScrollHandler=new PicAutoScrollHandler(this);

	private MyPageChangeListener pageChangeListener = null;  // 轮播viewpager的滑动监听

	/**
	 * Created in the constructor and handed to ApkDownloader by UpdateDownloadTask.
	 */
	InstallHandler downloadCallback;

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
	 * 0.5 = 8 px, and at density 2 gives 10.5, truncated to 10.
	 */
	public static int dpToPx(Context context, float dp) {
		return(int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * Compares part by part as integers and returns 1, -1 or 0; a null array on either side gives
	 * 0. A part missing from v2s counts as -1, so "2.0" beats "2", and "1.10" beats "1.9" because
	 * 10 > 9.
	 */
	private static int compareVersion(String[] v1s, String[] v2s) {
		if (v1s == null || v2s == null) {
			return 0;
		}
		for (int i = 0; i < v1s.length; i++) {
			int v1 = parseVersionPart(v1s[i]);
			int v2 = -1;
			if (v2s.length > i) {
				v2 = parseVersionPart(v2s[i]);
			}
			if (v1 > v2) {
				return 1;
			} else if (v1 < v2) {
				return -1;
			}
		}
		// Reached only when every part of v1s equals its counterpart, so the longer array wins:
		// "1.2" against "1.2.0" gives -1.
		if (v1s.length < v2s.length) {
			return -1;
		}
		if (v1s.length > v2s.length) {
			return 1;
		}
		return 0;
	}

	private static String[] splitVersion(String version) {
		if (version == null) {
			return null;
		}
		// split takes a regex, so the dot is escaped; "1.2.3" gives three parts.
		return version.split("\\.");
	}

	/**
	 * A null or non-numeric part reads as 0, so "1.a" compares equal to "1.0".
	 */
	private static int parseVersionPart(String part) {
		int value = 0;
		try {
			if (part != null) {
				value = Integer.parseInt(part);
			}
		} catch (NumberFormatException e) {
			// 捕获异常，默认是 0
		}
		return value;
	}

	public MainActivity() {
		super();
		this.downloadCallback = new InstallHandler(this);
	}

	/**
	 * Shows the loading message on every call but starts a thread only when no download is
	 * running, so a second tap during a download starts no second one.
	 */
	final void downloadUpdate(String apkURL) {
		showLoading("正在下载更新...", false);
		if (updateThread == null || !updateThread.isAlive()) {
			updateThread = new Thread(new UpdateDownloadTask(this, apkURL));
			updateThread.start();
		}
	}

	/**
	 * 初始化轮播图功能
	 */
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	final void initBanner() {
		
		// Clearing first lets initBanner run again without duplicating pages or dots.
		picViews.clear();
		dotLayout.removeAllViews();
		
		// Dots after the first get a 15 px left margin, set in pixels rather than dp; the first
		// dot has none, so gaps appear only between dots.
		LayoutParams params = new LayoutParams(dpToPx(this, 5), dpToPx(this, 5));
		params.setMargins(15, 0, 0, 0);
		LayoutParams firstDotParams = new LayoutParams(dpToPx(this, 5), dpToPx(this, 5));

		for (int i = 0; i < bannerList.size(); i++) {
			itemView = LayoutInflater.from(this).inflate(R.layout.picviewpage_item, null); 
			ImageView dotImage = new ImageView(MainActivity.this);
			// The first dot starts with the pressed image, matching the pager's first page.
			if (i == 0) {
				dotImage.setLayoutParams(firstDotParams);
				dotImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dot_pressed));
			} else {
				dotImage.setLayoutParams(params);
				dotImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dot_normal));
			}
			ImageView image = (ImageView) itemView.findViewById(R.id.main_item_img);
			if (!TextUtils.isEmpty(bannerList.get(i).img)) {
				ImageLoader.getInstance().displayImage(bannerList.get(i).img, image, displayOptions);  // 加载轮播图片
			}else{
				image.setBackgroundResource(R.drawable.img_top_default_bg);
			}
			picViews.add(itemView);
			dotLayout.addView(dotImage);  // 添加轮播图的推荐小圆点
		}
		
		// The adapter's views and a new page-change listener are set from the rebuilt lists on
		// each call.
		pagerAdapter.setViews(picViews);
		pagerAdapter.refresh();
		picViewPager.setAdapter(pagerAdapter);
		pageChangeListener = new MyPageChangeListener(dotLayout, this, bannerList);
		picViewPager.setOnPageChangeListener(pageChangeListener);
		picViewPager.setOnSingleTouchListener(new PicClickListener(this));  // 设置戳一下
		picViewPager.setOnTouchListener(new PicTouchListener(this));		
		// A repeat call while the scroll thread is alive reuses it, so only one thread advances
		// the pager.
		if(autoScrollThread==null||!autoScrollThread.isAlive()){
			autoScrollThread=new Thread(new AutoScrollRunnable(this));
			autoScrollThread.start();
		}
	}

	/**
	 * 处理返回键的逻辑
	 */
	private void handleBackPress() {
		// The first press arms exitPending and schedules ExitHandler to clear it after 2000 ms; a
		// second press inside that window finishes the screen and ends the process.
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		}
		else {
			finish();
			System.exit(0);
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * 更新主列表界面
	 * @param orderPage
	 */
	public void updateOrderView(OrderPage orderPage) {
		
		// A non-empty page enables the pending tile, replaces the cached orders with this page and
		// shows orderPage.total as the count rather than the list size.
		if(orderPage != null){
			if((orderPage.orders != null && orderPage.orders.size() != 0)){
				pendingOrdersLayout.setBackgroundResource(R.drawable.main_frame_bg);
				Drawable drawable = getResources().getDrawable(R.drawable.icon_mineorders_bg);
				drawable .setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  // 指定其高宽
				pendingOrdersText.setCompoundDrawables(drawable, null, null, null);
				pendingOrdersText.setTextColor(getResources().getColor(R.color.main_text_color));
				pendingOrdersLayout.setEnabled(true);
				// Deleting before saving leaves the cache holding only this page's orders.
				dbService.deleteOrders();
				dbService.saveOrders(orderPage.orders);
				pendingCountView.setVisibility(View.VISIBLE);
				emptyTipView.setVisibility(View.GONE);
				orderAdapter.setOrders(orderPage.orders);
				orderAdapter.notifyDataSetChanged();
				pendingCountView.setText(orderPage.total + "");
			}
			else{
				// An empty page greys out and disables the pending tile and gives the adapter a
				// new empty list, so no earlier rows remain.
				emptyTipView.setVisibility(View.VISIBLE);
				pendingCountView.setVisibility(View.GONE);
				pendingOrdersLayout.setBackgroundResource(R.drawable.img_main_frame_greyl);
				Drawable drawable = getResources().getDrawable(R.drawable.icon_mineorders_grey_bg);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  // 指定其高宽
				pendingOrdersText.setCompoundDrawables(drawable, null, null, null);
				pendingOrdersText.setTextColor(0xff6a6a6a);
				pendingOrdersLayout.setEnabled(false);				
				orderAdapter.setOrders(new ArrayList<OrderItem>());
				orderAdapter.notifyDataSetChanged();
			}
		}
		else{  // 失败的情况
			// A null page leaves the adapter's rows and the tile as they were; only the tip and
			// count visibility change.
			emptyTipView.setVisibility(View.VISIBLE);
			pendingCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查客户端版本
	 * 
	 * @param versionInfo
	 */
	public void checkUpdate(PromptData versionInfo) {
		// Compares the installed versionName with the server's; a NameNotFoundException only
		// prints a stack trace, so neither the dialog appears nor the date is stored.
		try {
			String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;  // 获取本地版本号
			if (needsUpdate(appVersion, versionInfo)) {
				showUpdateDialog(versionInfo);
			} else {
				app.getUserStore().setTime(currentDate);
			}

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 需要升级返回true 不要升级的话，返回false
	 * 
	 * info是服务器获取的数据
	 *  
	 * @return 
	 */
	public boolean needsUpdate(String appVersion, PromptData versionInfo) {
		// The result is true only when the server version is strictly newer: server "1.10" against
		// app "1.9" gives true, and equal versions give false.
		String[] appVersionParts = splitVersion(appVersion);  // 本地版本号
		String[] serverVersionParts = splitVersion(versionInfo.message);  // 被升级版本
		// The server array is passed first, so 1 means the server is ahead; a null version on
		// either side gives 0 and so no update.
		return compareVersion(serverVersionParts, appVersionParts) == 1;
	}

	/**
	 * 显示更新对话框
	 * @param info
	 */
	public void showUpdateDialog(PromptData info) {
		// The URL goes to UpdateClickListener; if it is empty, the button only closes the dialog.
		final String apkURL = info.detail;   // 获取最新版本的下载地址

		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_update_dialog, null);
		dialogView.findViewById(R.id.update_sure_btn).setOnClickListener(new UpdateClickListener(this, apkURL));
		updateDialog = new Dialog(this, R.style.CustomDialog);
		updateDialog.setContentView(dialogView);

		Window window = updateDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);  // 添加动画
		// When hint is "1" the dialog ignores back presses and outside touches, so only its button
		// closes it.
		if ("1".equals(info.hint)) {
			updateDialog.setCancelable(false);
			updateDialog.setCanceledOnTouchOutside(false);
		} 
		updateDialog.show();

		Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// The width is set to 90% of the display after show: a 1080 px wide screen gives 972 px.
		p.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		window.setAttributes(p);

	}
	
	/**
	 * 刷新是退出还是登录的功能
	 */
	public void refreshLoginButton(){
		if(loggedIn){
			loginButton.setText("退出");
		}
		else{
			loginButton.setText("登录");
		}
	}

	/**
	 * 显示退出登陆的dialog
	 */
	@SuppressLint("InflateParams")
	public void showLogoutDialog() {
		
		// A new dialog is built on each call and stored in logoutDialog, which both button
		// listeners dismiss.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_logout_dialog, null);
		dialogView.findViewById(R.id.logout_sure_btn).setOnClickListener(new LogoutSureListener(this));
		dialogView.findViewById(R.id.logout_cancel_btn).setOnClickListener(new LogoutCancelListener(this));
		logoutDialog = new Dialog(this, R.style.CustomDialog);
		logoutDialog .setContentView(dialogView);

		Window window = logoutDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		logoutDialog.show();

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = (int)(0.9 * display.getWidth());
		window.setAttributes(layoutParams);
	}

	/**
	 * Must run after initViews, since every view it touches is created there.
	 */
	protected void bindListeners() {
		
		pendingOrdersLayout.setOnClickListener(this);
		mainOrdersLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new RefreshListener(this)); 
		orderListView.setOnItemClickListener(new OrderItemClickListener(this));
		
	}

	/**
	 * 初始化工具、接口和界面控件
	 */
	protected void initViews() {
		
		// Each API gets its handler here, before onCreate sends the first requests.
		dbService = new DBService(this);
		
		advsApi = new GetAdvsApi();
		advsApi.setHandler(new DetailHandler(this)); 
		
		pendingOrderApi = new PendingOrdersApi();
		pendingOrderApi.setHandler(new ErrorHandler(this));
		
		logoutApi = new LogoutApi();
		logoutApi.setHandler(new LogoutHandler(this));
		
		versionApi = new VersionApi();
		
		versionApi.setHandler(new VersionHandler(this));
		
		loginButton = (TextView) findViewById(R.id.title_login_tv);
		loginButton.setVisibility(View.VISIBLE);
		
		((TextView) findViewById(R.id.title_tv)).setText("司机版");  

		// ============== 轮播图初始化 ============
		View headerView = getLayoutInflater().inflate(R.layout.layout_picview_header, null);
		// These views belong to the list header, so they are looked up in headerView rather than
		// the activity layout.
		picContainer=(LinearLayout) headerView.findViewById(R.id.main_view_layout);
		picViewPager = (PicViewPager) headerView.findViewById(R.id.main_viewpager);
		dotLayout = (LinearLayout) headerView.findViewById(R.id.main_select_dot);
		pendingOrdersLayout = (FrameLayout) headerView.findViewById(R.id.main_pending_orders_layout);
		pendingCountView = (TextView) headerView.findViewById(R.id.main_pending_orders_count_tv);
		// The count stays hidden until a non-empty order list or cached orders are shown.
		pendingCountView.setVisibility(View.GONE);
		pendingOrdersText = (TextView) headerView.findViewById(R.id.main_pending_orders_tv);
		mainOrdersLayout = (FrameLayout) headerView.findViewById(R.id.main_main_orders_layout);
		// ============== 轮播图初始化end ============
		
		refreshListView = (PullToRefreshListView)findViewById(R.id.main_listview);
		orderListView=refreshListView.getRefreshableView();
		
		emptyTipView=(TextView) findViewById(R.id.main_tip_tv);

		// The adapter wraps picViews, which initBanner later clears and refills.
		pagerAdapter = new ViewPagerAdapter(picViews);
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		orderListView.addHeaderView(headerView);  // 给主页的列表listview增头
		orderAdapter=new OrderListAdapter(this,orders,1);
		orderListView.setAdapter(orderAdapter);
		
		// Loading, empty-URL and failed images all fall back to the default banner background;
		// images are cached in memory and on disk and decoded as RGB_565.
		displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).showImageOnLoading(R.drawable.img_top_default_bg).showImageForEmptyUri(R.drawable.img_top_default_bg).showImageOnFail(R.drawable.img_top_default_bg).cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading()
				.considerExifParams(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Config.RGB_565).delayBeforeLoading(0)
				.build();
		
		FrameLayout mainlayout=(FrameLayout) findViewById(R.id.piclayout);
		// BaseActivity.onCreate has set screenWidth. The integer division makes height 2/3 of
		// width: 1080 gives 720, 1000 gives 333*2 = 666.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainlayout.getLayoutParams();
		layoutParams.width=screenWidth;
		layoutParams.height=screenWidth/3*2;
		mainlayout.setLayoutParams(layoutParams);
		
		
		
	}

	
	/**
	 * 处理待处理订单、我的订单和登录按钮的点击
	 */
	@Override
	public void onClick(View v) {
		
		// Both order tiles check the network first and the login second, so when offline the
		// network toast appears even if logged out.
		if (v == pendingOrdersLayout) {
			if (netWorkUtils.isNetworkAvailable()) {
				if(!loggedIn){
					Toast.makeText(this, "您还没有登录，请先登录！", Toast.LENGTH_SHORT).show();
				}
				else{
					startActivity(new Intent(this, PendingOrderActivity.class));
				}
			} 
			else {
				Toast.makeText(this, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
			}
		} 
		else if(v == mainOrdersLayout){
			if (netWorkUtils.isNetworkAvailable()) {
				if(!loggedIn){
					Toast.makeText(this, "您还没有登录，请先登录！", Toast.LENGTH_SHORT).show();
				}
				else{
					startActivity(new Intent(this, MyOrderActivity.class));
				}
			} 
			else {
				Toast.makeText(this, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
			}
		}
		else if (v == loginButton) {
			// The title button opens the logout confirmation when logged in and LoginActivity
			// otherwise; both paths need a network.
			if (netWorkUtils.isNetworkAvailable()) {
				if(loggedIn){  // 已经登录
					showLogoutDialog();   // 显示退出登录的提示框
				}
				else{
					startActivity(new Intent(this, LoginActivity.class)); 
				}
				
			} 
			else {
				Toast.makeText(this, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must come before bindListeners and the requests below, which use the views and
		// APIs it creates.
		setContentView(R.layout.activity_main);
		initViews();
		bindListeners();
		
		Calendar calendar = Calendar.getInstance();
		// The month is 0-based, so March 7 gives "3:7".
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		currentDate= month+":"+day;
		app.getUserStore().getTime();
		
		// ==================发送网络请求==================
		if(netWorkUtils.isNetworkAvailable()){
			versionApi.getVersion();
		}
		
		// Ads are fetched with a loading message, while the version request above shows none.
		if(netWorkUtils.isNetworkAvailable()){
			advsApi.fetchAdvs(); 
			showLoading("正在获取信息,请稍后...", false);
		}
		else{
			Toast.makeText(this, "网络不可用，请检查", Toast.LENGTH_SHORT).show();	
		}
		
		// ====================更新UI==================
		
		if(!netWorkUtils.isNetworkAvailable()){
			// Offline, the banner and order list come from DBService's cache; the banner area is
			// hidden when nothing is cached.
			bannerList=dbService.getBanners();   // 获取缓存中的列表
			if(bannerList!=null&&bannerList.size()>0){
				initBanner();
			}
			else{
				picContainer.setVisibility(View.GONE);
			}
			orders=dbService.getOrders();
			if(orders!=null&&orders.size()>0){
				pendingCountView.setVisibility(View.VISIBLE);
				emptyTipView.setVisibility(View.GONE);
				orderAdapter.setOrders(orders);
				orderAdapter.notifyDataSetChanged();
				// Offline the count is the cached list's size, while updateOrderView shows the
				// server's total.
				pendingCountView.setText(orders.size() + "");
			}
		}
		
		GpsUtils.checkGpsEnabled(this); 

	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		// Back goes to handleBackPress instead of the superclass, so the default back handling
		// does not run for it; other keys keep the default.
		boolean flag = false;
		if (code == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		else {
			flag = super.onKeyDown(code, event);
		}
		return flag;
	}

	/**
	 * 在onNewIntent之后立马进入onResume()
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
		// Rechecked on every resume, so a login or logout made on another screen shows here on
		// return.
		if(TextUtils.isEmpty(app.getUserStore().getMobile())){  // 判断有没有登录，如果没有登录的话
			loggedIn=false;
		}
		else{
			loggedIn=true;
		}
		
		refreshLoginButton();   // 根据登录的具体情况设置title上的button
		
		if(loggedIn){
			if(netWorkUtils.isNetworkAvailable()){
				// Each resume while logged in and online fetches the pending orders again.
				pendingOrderApi.fetchPendingOrders();
				showLoading("正在获取信息,请稍后...", false);
			}
			else {
				Toast.makeText(this, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
			}
		}
		else{
			// Logged out, only the tip and count visibility change; rows already in the adapter
			// stay.
			emptyTipView.setVisibility(View.VISIBLE);
			pendingCountView.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (autoScrollThread != null) {
			autoScrollThread.interrupt();  // the auto-scroll thread ends with the screen
		}
	}
	
	
}
