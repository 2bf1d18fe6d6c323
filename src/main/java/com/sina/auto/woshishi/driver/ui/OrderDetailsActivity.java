/*
 * Shows one test-drive order, identified by an id from the starting intent, and lets the driver
 * move it forward step by step. onCreate requests the order detail; showOrderInfo fills the text
 * views, centres the map on the order's location and calls updateUiForStatus, which picks the
 * visible controls and the submit button's action. While the order is active,
 * OrderCountdownHandler ticks once per second and queries the status about every minute, and each
 * status shown restarts that countdown. Each server call uses its own API object with its own
 * handler, and most calls show a loading dialog.
 */
package com.sina.auto.woshishi.driver.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.sina.auto.woshishi.driver.BaseActivity;
import com.sina.auto.woshishi.driver.MainActivity;
import com.sina.auto.woshishi.driver.R;
import com.sina.auto.woshishi.driver.api.BreakAppointmentApi;
import com.sina.auto.woshishi.driver.api.CancelDriveApi;
import com.sina.auto.woshishi.driver.api.EndDriverApi;
import com.sina.auto.woshishi.driver.api.OrderDetailApi;
import com.sina.auto.woshishi.driver.api.OrderStatusApi;
import com.sina.auto.woshishi.driver.api.SetOutApi;
import com.sina.auto.woshishi.driver.api.StartDriveApi;
import com.sina.auto.woshishi.driver.model.OrderDetail;
import com.sina.auto.woshishi.driver.service.GetLocationService;

/**
 * 订单详情、确认出发
 */
public class OrderDetailsActivity extends BaseActivity implements OnClickListener, OnMapLoadedListener{
	/**
	 * Intent extra key for the order id; MyOrderItemClickListener uses it to start this screen.
	 */
	public static String ORDER_ID_EXTRA = "order_id";
	
	private ImageView homeImg, backImg;
	private ImageView lineImg, contactImg;
	private LinearLayout contactLayout;
	private TextView titleTv, statusTv, userMissTv, cancelTestTv;
	private TextView timeTv, placeTv, contactTv, modelsTv, configureTv;
	private MapView mapView;
	private Button submitBtn;

	private AMap aMap;
	private UiSettings uiSettings;

	private SetOutApi departApi; // 我已出发的接口类
	private StartDriveApi startDriveApi; // 点击开始试驾的接口类
	private EndDriverApi finishDriveApi; // 点击结束试驾的接口类
	private CancelDriveApi cancelOrderApi;// 取消订单接口
	private BreakAppointmentApi missOrderApi;//用户爽约

	private OrderDetailApi orderDetailApi;
	/**
	 * Package-visible so OrderCountdownHandler can send the status query.
	 */
	OrderStatusApi orderStatusApi;
	
	OrderDetail orderInfo;
	String orderId;
	/**
	 * Chooses the submit action in onClick; it stays 1 until a status arrives, and
	 * updateUiForStatus only ever sets it to 1, 2 or 3.
	 */
	private int orderStatus = 1;//订单状态 1我已出发/2 开始试驾/3结束

	/**
	 * Shared with OrderCountdownHandler, which decrements it once per second.
	 */
	int countdownSeconds = 60;
	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new OrderCountdownHandler(this);
	
	
	@SuppressLint("InflateParams")
	private void showLocationMarker(LatLng latlng){ //添加地图标示
		// Adds a marker with the img_location_bg drawable at the given point; showOrderInfo clears
		// the map first, so only one marker remains.
		aMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_location_bg))).draggable(true).period(50));
	}
	
	private void initMap() {
		// Turns off the zoom buttons and rotation gestures and registers this activity for the
		// map-loaded callback, which does nothing.
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		
		aMap.setOnMapLoadedListener(this);
	}

	// 根据订单状态码切换界面
	public void updateUiForStatus(String status){
		countdownHandler.removeMessages(0);//one countdown at a time: each status shown starts it again
		// status must be non-null. "10", "11" and "12" set orderStatus to 1, 2 and 3 and restart
		// the poll from 60; the terminal statuses hide the submit button and stop the location
		// service without restarting the poll, so querying ends. An unknown status only cancels
		// the pending poll.
		if(status.equals("10")){
			userMissTv.setVisibility(View.GONE);
			lineImg.setVisibility(View.GONE);
			cancelTestTv.setVisibility(View.GONE);
			
			
			submitBtn.setText("我已出发");
			orderStatus = 1;
			timeTv.setTextColor(Color.rgb(0x5C, 0x5C, 0x5C));
			
			countdownSeconds = 60;
			countdownHandler.sendEmptyMessage(0);
			contactImg.setVisibility(View.VISIBLE);
			contactLayout.setVisibility(View.VISIBLE);
		}else if(status.equals("11")){
			userMissTv.setVisibility(View.VISIBLE);
			lineImg.setVisibility(View.VISIBLE);
			cancelTestTv.setVisibility(View.VISIBLE);
			
			submitBtn.setText("开始试驾");
			orderStatus = 2;
			countdownSeconds = 60;
			timeTv.setTextColor(Color.rgb(0x5C, 0x5C, 0x5C));
			
			countdownHandler.sendEmptyMessage(0);
			//开启定位服务
			Intent startIntent = new Intent(OrderDetailsActivity.this,GetLocationService.class);
			startIntent.putExtra("orderid", orderId);
			startService(startIntent);
			
			contactImg.setVisibility(View.VISIBLE);
			contactLayout.setVisibility(View.VISIBLE);
		}else if(status.equals("12")){
			userMissTv.setVisibility(View.GONE);
			lineImg.setVisibility(View.GONE);
			cancelTestTv.setVisibility(View.GONE);
			
			timeTv.setTextColor(Color.rgb(0x30, 0xC0, 0x8C));
			submitBtn.setText("结束试驾");
			orderStatus = 3;
			
			countdownSeconds = 60;
			countdownHandler.sendEmptyMessage(0);
			contactImg.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
		}else if(status.equals("13")){
			userMissTv.setVisibility(View.GONE);
			lineImg.setVisibility(View.GONE);
			cancelTestTv.setVisibility(View.GONE);
			timeTv.setTextColor(Color.rgb(0x5C, 0x5C, 0x5C));
			submitBtn.setVisibility(View.GONE);
			
			// No countdown message is pending after removeMessages at the top, so no further
			// status query is made for this order.
			countdownSeconds = 0;
			stopService(new Intent(OrderDetailsActivity.this,GetLocationService.class));
			contactLayout.setVisibility(View.GONE);
			contactImg.setVisibility(View.GONE);
		}else if(status.equals("14") || status.equals("15") || status.equals("16")||status.equals("4")||status.equals("7")||status.equals("17")){
			userMissTv.setVisibility(View.GONE);
			lineImg.setVisibility(View.GONE);
			cancelTestTv.setVisibility(View.GONE);
			
			timeTv.setTextColor(Color.rgb(0x5C, 0x5C, 0x5C));
			submitBtn.setVisibility(View.GONE);
			
			countdownSeconds = 0;
			stopService(new Intent(OrderDetailsActivity.this,GetLocationService.class));
			contactImg.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
		}else if(status.equals("8")){
			userMissTv.setVisibility(View.GONE);
			lineImg.setVisibility(View.GONE);
			cancelTestTv.setVisibility(View.GONE);
			
			timeTv.setTextColor(Color.rgb(0x5C, 0x5C, 0x5C));
			submitBtn.setVisibility(View.GONE);
			
			countdownSeconds = 0;
			stopService(new Intent(OrderDetailsActivity.this,GetLocationService.class));
			contactImg.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Sends the detail request for orderId, which must already be set; the answer goes to the
	 * OrderDataHandler attached in initViews.
	 */
	public void requestOrderDetail(){
		orderDetailApi.fetchOrderDetail(orderId);
		showLoading("正在获取信息,请稍后...", false);
	}
	
	/**
	 * Must run after setContentView because it looks views up in the layout. Each API object gets
	 * its own handler instance, so a response is routed by the request that produced it.
	 */
	protected void initViews() {
		orderDetailApi = new OrderDetailApi();
		orderDetailApi.setHandler(new OrderDataHandler(this));
		
		departApi = new SetOutApi();
		departApi.setHandler(new OrderStatusOneHandler(this));
		
		startDriveApi = new StartDriveApi();
		startDriveApi.setHandler(new OrderStatusTwoHandler(this));
        
		finishDriveApi = new EndDriverApi();
		finishDriveApi.setHandler(new OrderStatusThreeHandler(this));
		
		cancelOrderApi = new CancelDriveApi();
		cancelOrderApi.setHandler(new OrderDetailsFallbackHandler(this));
		
		missOrderApi = new BreakAppointmentApi();
		missOrderApi.setHandler(new OrderDetailsDefaultHandler(this));
		
		orderStatusApi = new OrderStatusApi();
		orderStatusApi.setHandler(new OrderStatusPollHandler(this));
		
        backImg = (ImageView) findViewById(R.id.title_back_img);
        backImg.setVisibility(View.VISIBLE);
        homeImg = (ImageView)findViewById(R.id.title_home_img);
        homeImg.setVisibility(View.VISIBLE);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("待接驾");
        
        lineImg = (ImageView)findViewById(R.id.details_line_img);
        statusTv = (TextView)findViewById(R.id.details_status_tv);
        userMissTv = (TextView)findViewById(R.id.details_usermiss_tv);
        cancelTestTv = (TextView)findViewById(R.id.details_canceltest_tv);
        
        timeTv = (TextView)findViewById(R.id.details_time_tv);
        placeTv = (TextView)findViewById(R.id.details_place_tv);
        contactTv = (TextView)findViewById(R.id.details_contact_tv);
        contactImg = (ImageView)findViewById(R.id.details_contact_img);
        contactLayout = (LinearLayout)findViewById(R.id.details_contact_layout);
        
        modelsTv = (TextView)findViewById(R.id.details_models_tv);
        configureTv = (TextView)findViewById(R.id.details_configure_tv);
        
        
        mapView = (MapView)findViewById(R.id.details_map);

        submitBtn = (Button)findViewById(R.id.details_submit_btn);
    }

    /**
     * Every clickable view here reports to this activity's onClick.
     */
    protected void bindListeners() {
    	backImg.setOnClickListener(this);
    	userMissTv.setOnClickListener(this);
    	cancelTestTv.setOnClickListener(this);
    	contactLayout.setOnClickListener(this);
    	submitBtn.setOnClickListener(this);
    	homeImg.setOnClickListener(this);
    	placeTv.setOnClickListener(this);
    }
    
    /**
     * Requires orderInfo to be set; the text views are filled before updateUiForStatus picks the
     * controls.
     */
    public void showOrderInfo(){
    	titleTv.setText(orderInfo.statusStr);
    	statusTv.setText(orderInfo.detailedStatus);
    	timeTv.setText(orderInfo.dateStr);
    	placeTv.setText(orderInfo.address);
    	modelsTv.setText(orderInfo.brandName + " " + orderInfo.carName + " " + orderInfo.plateNo);
    	configureTv.setText(orderInfo.plateCity);
    	contactTv.setText(orderInfo.mobile);
    	updateUiForStatus(orderInfo.status);
    	
    	
    	//设置中心点
    	if(!TextUtils.isEmpty(orderInfo.lat) && !TextUtils.isEmpty(orderInfo.lng) && orderInfo.lat!=null){
    		if(aMap!=null){
    			aMap.clear();
    		}
            
            LatLng latLng = new LatLng(Double.parseDouble(orderInfo.lat),Double.parseDouble(orderInfo.lng));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            showLocationMarker(latLng);
    	}
    }
    @Override
    public void onClick(View view) {
        if(view == backImg){
        	finish();
        }
        if(view == userMissTv){
        	missOrderApi.breakAppointment(orderId);
        	showLoading("正在提交信息,请稍后...", false);
        }
        if(view == cancelTestTv){
        	cancelOrderApi.cancelDrive(orderId);
        	showLoading("正在提交信息,请稍后...", false);
        }
        if(view == contactLayout){
        	// ACTION_CALL dials at once instead of opening the dialer, which on Android needs the
        	// CALL_PHONE permission; an empty number does nothing.
        	if(!TextUtils.isEmpty(orderInfo.mobile)){
             	 Intent callIntent = new Intent(Intent.ACTION_CALL);
         	     callIntent.setData(Uri.parse("tel:" + orderInfo.mobile));
         	     startActivity(callIntent);
        	}
        	
        }
        if(view == submitBtn){
        	// After status "11", for example, orderStatus is 2, so this click sends startDrive for
        	// the order.
        	if(orderStatus == 1){ //我已出发
        		departApi.setOut(orderId);
        		showLoading("正在提交信息,请稍后...", false);

        	}else if(orderStatus == 2){//开始试驾
        		startDriveApi.startDrive(orderId);
        		showLoading("正在提交信息,请稍后...", false);
        	}else if(orderStatus == 3){
        		finishDriveApi.endDrive(orderId);
        		showLoading("正在提交信息,请稍后...", false);
        	}
        }
        // Starts MainActivity and finishes this screen so it does not stay on the back stack.
        if(view == homeImg){
			startActivity(new Intent(this, MainActivity.class));
			finish();
        }
        if(view == placeTv){
        	// The coordinates come straight from orderInfo; restricting the intent to one package
        	// makes startActivity throw ActivityNotFoundException if that app is not installed.
        	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("androidamap://navi?sourceApplication=appname" + "&poiname=fangheng&lat="+orderInfo.lat+ "&lon="+orderInfo.lng+ "&dev=1&style=2"));
        	intent.setPackage("com.autonavi.minimap");
        	startActivity(intent);
        }
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);
        
        initViews();
		bindListeners();
		
		// The map library needs onCreate forwarded with the saved state before getMap; the null
		// check keeps the map setup to one time.
		mapView.onCreate(savedInstanceState);
        if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();
			initMap();
		}

        // orderId is read before requestOrderDetail because that request sends it.
        orderId = getIntent().getStringExtra(ORDER_ID_EXTRA);
        requestOrderDetail();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each lifecycle call forwarded to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		countdownHandler.removeMessages(0);  // no status poll once the screen is gone
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		
	}
}
