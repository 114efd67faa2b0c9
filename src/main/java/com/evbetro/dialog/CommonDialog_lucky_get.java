/*
 * Collects a contact name and phone, and when type is "4" a full delivery address, then hands them
 * to an OnCloseListener. onCreate inflates the layout, and initView wires the buttons and loads
 * the region JSON text into a static field. Tapping the region field opens a three-wheel picker,
 * built on first use, whose change listeners keep the province, city and county indexes, ids and
 * names in sync. getAreasData parses that JSON once into a static province, city and county tree,
 * and the picker's list builders and listeners all index into it. The title and button setters
 * must be called before the dialog is first shown, because initView reads them only then.
 */
package com.evbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.activity.R;
import com.evbetro.unit.ToastUtil;
import com.evbetro.unit.Utils;
import com.evbetro.wheellocationselect.utils.AreasBean;
import com.evbetro.wheellocationselect.widget.CustomDialog;
import com.evbetro.wheellocationselect.widget.OnWheelChangedListener;
import com.evbetro.wheellocationselect.widget.WheelView;
import com.evbetro.wheellocationselect.widget.adapters.ArrayWheelAdapter;

import io.rong.imlib.NativeClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDialog_lucky_get extends Dialog implements View.OnClickListener {
	private OnCloseListener listener;
	private String positiveName;
	private String negativeName;
	private String title;
	private Context mContext;
	private TextView titleTxt;
	private TextView submitTxt;
	private TextView cancelTxt;
	private TextView ssq;
	private EditText userName,userPhone,userAdr;
	private LinearLayout adrll;

	/**
	 * 地区选择框
	 */
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewArea;

	protected List<String> mProvinceArray;
	protected List<String> mCityArray;
	protected List<String> mAreaArray;

	/**
	 * Indexes into the province list, the selected province's cities and the selected city's
	 * counties. They start at 0 and the wheel listeners rewrite them.
	 */
	private int mSelectProvinceIndex;
	private int mSelectCityIndex;
	private int mSelectAreaIndex;
	/**
	 * Display names joined into the region field on OK. They stay null until a wheel change
	 * listener runs.
	 */
	private String mSelectProvinceName;
	private String mSelectCityName;
	private String mSelectAreaName;
	private String mProvinceId, mCityId, mAreaId;

	/**
	 * Built on the first tap of the region field and reused, so a later opening keeps the previous
	 * wheel positions.
	 */
	private Dialog mAreaDialog;
	private View mAreaView;
	/**
	 * 地址数组
	 */
	private static List<AreasBean> areadEntities = new ArrayList<AreasBean>();
	/**
	 * Raw region JSON text. While it is empty, tapping the region field shows a toast instead of
	 * opening the picker.
	 */
	private static String areasJson = "";
	
	private String type;

	public CommonDialog_lucky_get(Context context) {
		super(context);

		this.mContext = context;
	}

	public CommonDialog_lucky_get(Context context, int themeResId) {
		super(context, themeResId);

		this.mContext = context;
	}

	/**
	 * Type "4" shows the address section and makes every field mandatory on submit. This is the
	 * constructor that sets type; the others leave it null, which counts as any type but "4".
	 */
	public CommonDialog_lucky_get(Context context, int themeResId,String type, OnCloseListener listener) {
		super(context, themeResId);

		this.mContext = context;
		this.listener = listener;
		this.type = type;
	}

	protected CommonDialog_lucky_get(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		this.mContext = context;
	}

	/**
	 * Stores the value only. initView copies it into the view, so it takes effect only if called
	 * before the first show, and a null or empty title keeps the layout's text.
	 */
	public CommonDialog_lucky_get setTitle(String title) {
		this.title = title;

		return this;
	}

	public CommonDialog_lucky_get setPositiveButton(String name) {
		this.positiveName = name;

		return this;
	}
	
	public CommonDialog_lucky_get setNegativeButton(String name) {
		this.negativeName = name;

		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_show_lucky_get);

		setCanceledOnTouchOutside(false);

		initView();
	}
	
	private void initView() {
		titleTxt = (TextView) findViewById(R.id.title);
		cancelTxt = (TextView) findViewById(R.id.cancel);
		cancelTxt.setOnClickListener(this);
		submitTxt = (TextView) findViewById(R.id.submit);
		submitTxt.setOnClickListener(this);
		userName = (EditText) findViewById(R.id.userName);
		userPhone = (EditText) findViewById(R.id.userPhoto);
		userAdr = (EditText) findViewById(R.id.userAdr);
		
		ssq = (TextView) findViewById(R.id.ssq);
		ssq.setOnClickListener(this);
		//读取地址数组
		readAreasJson();
		adrll = (LinearLayout) findViewById(R.id.adrll);
		if("4".equals(type))
			adrll.setVisibility(View.VISIBLE);
		else
			adrll.setVisibility(View.GONE);
		
		if (!TextUtils.isEmpty(positiveName)) {
			submitTxt.setText(positiveName);
		}

		if (!TextUtils.isEmpty(negativeName)) {
			cancelTxt.setText(negativeName);
		}
		
		if (!TextUtils.isEmpty(title)) {
			titleTxt.setText(title);
		}
	}
	
	/**
	 * 读取地址数组
	 */
	private void readAreasJson() {  	
		areasJson = Utils.getJson(mContext,"areasJson.txt");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit notifies the listener but does not dismiss, so closing after confirm is left to
		// the listener.
		case R.id.submit:
			//类型为4时需要验证收货信息
			if("4".equals(type))
			{
				if(userName.getText().toString().equals(""))
				{
					ToastUtil.show(NativeClient.getApplicationContext(), "请输入联系人");
					return;
				}
				if(userPhone.getText().toString().equals(""))
				{
					ToastUtil.show(NativeClient.getApplicationContext(), "请输入联系电话");
					return;
				}
				// The region counts as unchosen while the field still reads exactly this text. The
				// picker's OK button replaces it with the joined names.
				if(ssq.getText().toString().equals("省、市、区"))
				{
					ToastUtil.show(NativeClient.getApplicationContext(), "请选择省市区");
					return;
				}
				if(userAdr.getText().toString().equals(""))
				{
					ToastUtil.show(NativeClient.getApplicationContext(), "请输入详细地址");
					return;
				}
			}

			// The address passed on is the region text with the detail text appended directly,
			// e.g. region "ABC" and detail "12 Road" give "ABC12 Road". For types other than "4"
			// the fields go out unchecked and may be empty.
			if (null != listener) {
				listener.onClick(this, true, userName.getText().toString(),userPhone.getText().toString(),ssq.getText().toString()+ userAdr.getText().toString());
			}
			break;
		case R.id.cancel:
			if (null != listener) {
				// Cancel reports empty strings rather than the typed values.
				listener.onClick(this, false,"","","");
			}

			dismiss();

			break;
		case R.id.ssq:
            //先判断地址数组是否加载完成
            if(areasJson.equals("")) {
                ToastUtil.show(NativeClient.getApplicationContext(), "数据正在加载中");
                return;
            }
			//显示地址选择窗口
			showSelectAreaDialog();

			break;
		}
	}
	/**
	 * 显示选择地区窗口(省，市，区)
	 */
	protected void showSelectAreaDialog() {

		// Everything in this block runs on the first call only; the wheels, their listeners and
		// the picker dialog are then reused.
		if (mAreaView == null) {
			mAreaView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_area, null);
			mViewProvince = (WheelView) mAreaView.findViewById(R.id.wheel_province);
			mViewCity = (WheelView) mAreaView.findViewById(R.id.wheel_city);
			mViewArea = (WheelView) mAreaView.findViewById(R.id.wheel_area);

			// Adapters are built from the current indexes, which are 0 on the first build.
			mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getProvinceData()));
			mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getCityData(mSelectProvinceIndex)));
			mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));

			mViewProvince.setVisibleItems(6);
			mViewCity.setVisibleItems(6);
			mViewArea.setVisibleItems(6);

			mViewProvince.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Changing province resets city and county to their first entries, so the
					// indexes never point past the new lists.
					mSelectProvinceIndex =newValue;
					AreasBean provinceBean = getAreasData().get(mSelectProvinceIndex);
					mProvinceId = provinceBean.getId();
					mSelectProvinceName = provinceBean.getName();

					mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getCityData(mSelectProvinceIndex)));
					mViewCity.setCurrentItem(0, true);
					mSelectCityIndex = 0;

					AreasBean cityBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
					mCityId = cityBean.getId();
					mSelectCityName = cityBean.getName();

					mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
					mViewArea.setCurrentItem(0, true);
					mSelectAreaIndex = 0;

					List<AreasBean> areasList = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
					// A city with no counties yields an empty county name and id, so the region
					// text becomes province plus city only.
					if(areasList != null && areasList.size() > 0)
					{
						AreasBean areasBean = areasList.get(mSelectAreaIndex);
						mAreaId = areasBean.getId();
						mSelectAreaName = areasBean.getName();
					} else
					{
						mSelectAreaName = "";
						mAreaId = "";
					}
				}
			});

			mViewCity.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Changing city keeps the province index and resets only the county wheel to
					// its first entry.
					mSelectCityIndex = newValue;
					AreasBean cityBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
					mCityId = cityBean.getId();
					mSelectCityName = cityBean.getName();

					mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
					mViewArea.setCurrentItem(0, true);
					mSelectAreaIndex = 0;

					List<AreasBean> areasList = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
					if(areasList != null && areasList.size() > 0)
					{
						AreasBean areasBean = areasList.get(mSelectAreaIndex);
						mAreaId = areasBean.getId();
						mSelectAreaName = areasBean.getName();
					} else {
						mSelectAreaName = "";
						mAreaId = "";
					}
				}
			});

			mViewArea.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mSelectAreaIndex = newValue;
					// Looks the county up through the current province and city indexes, so those
					// must already match the visible wheels.
					AreasBean areasBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea().get(mSelectAreaIndex);
					mAreaId = areasBean.getId();
					mSelectAreaName = areasBean.getName();
				}
			});

			mViewProvince.setCurrentItem(0, true);
			mViewCity.setCurrentItem(0, true);
			mViewArea.setCurrentItem(0, true);

			// The name and id fields are set only inside the change listeners. This call on the
			// province wheel runs that chain for the starting position, so pressing OK without
			// scrolling gives the first province, city and county.
			mViewProvince.notifyChangingListeners();

			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setCancelListener(new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});

			builder.setOkListener(new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Joins the names of the current selection with no separator, e.g. province
					// "P", city "C" and county "" give "PC".
					ssq.setText(mSelectProvinceName+mSelectCityName+mSelectAreaName);
					dialog.dismiss();
				}
			});

			builder.setContentView(mAreaView);
			mAreaDialog = builder.create();
		}

		if (mAreaDialog != null) {
			mAreaDialog.show();
		}
	}

	protected List<String> getProvinceData() {
		// Caches the names only when the list is non-empty, so an empty result from a failed parse
		// is recomputed on the next call.
		if (mProvinceArray != null && mProvinceArray.size() > 0) {
			return mProvinceArray;
		}

		List<String> provinceList = new ArrayList<String>();
		// If getAreasData returns null, the loop throws, the exception is printed and an empty
		// list is returned.
		try {
			List<AreasBean> areaArray = getAreasData();
			for (AreasBean areasBean : areaArray) {
				provinceList.add(areasBean.getName());
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		mProvinceArray = provinceList;

		return provinceList;
	}

	/**
	 * Rebuilt on every call and stored in mCityArray. An index out of range or a missing tree
	 * gives an empty list instead of throwing.
	 */
	protected List<String> getCityData(int selectProvinceIndex) {
		List<String> cityList = new ArrayList<String>();
		try {
			List<AreasBean> areaArray = getAreasData().get(selectProvinceIndex).getSubarea();
			for (AreasBean areasBean : areaArray) {
				cityList.add(areasBean.getName());
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		mCityArray = cityList;

		return cityList;
	}

	/**
	 * Works like getCityData one level down: returns the selected city's counties, or an empty
	 * list on any failure.
	 */
	protected List<String> getAreaData(int selectProvinceIndex, int selectCityIndex) {
		List<String> areaList = new ArrayList<String>();
		try {
			List<AreasBean> areaArray = getAreasData().get(selectProvinceIndex).getSubarea().get(selectCityIndex).getSubarea();
			for (AreasBean areasBean : areaArray) {
				areaList.add(areasBean.getName());
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		mAreaArray = areaList;

		return mAreaArray;
	}

	/**
	 * 获取地址集合
	 */
	private static List<AreasBean> getAreasData() {
		// Returns the cached tree when it has entries. Otherwise it parses areasJson, an object
		// with "code" and a "data" array of provinces, each with id, level, name, parent_id,
		// area_code and a "subarea" array of cities, built the same way down to counties.
		// area_code is stored as the postcode. Returns null when code is not "0", a key is missing
		// or the text does not parse.
		try {
			if(areadEntities.size() > 0)
				return areadEntities;

			JSONObject jsonObject = new JSONObject(areasJson);
			String code = jsonObject.getString("code");
			if(code.equals("0")) {
				// Clears the list before filling it, so a fresh parse starts empty.
				areadEntities.clear();

				JSONArray areaDatas = jsonObject.getJSONArray("data");
				for(int i = 0; i < areaDatas.length(); i++) {
					JSONObject areaData = areaDatas.getJSONObject(i);
					AreasBean province = new AreasBean();

					province.setId(areaData.getString("id"));
					province.setIsChecked(false);
					province.setLevel(areaData.getString("level"));
					province.setName(areaData.getString("name"));
					province.setParent_id(areaData.getString("parent_id"));
					province.setPostcode(areaData.getString("area_code"));

					JSONArray cityDatas = areaData.getJSONArray("subarea");
					List<AreasBean> cityList = new ArrayList<AreasBean>();

					for(int j = 0; j < cityDatas.length(); j++) {
						JSONObject cityData = cityDatas.getJSONObject(j);
						AreasBean city = new AreasBean();

						city.setId(cityData.getString("id"));
						city.setIsChecked(false);
						city.setLevel(cityData.getString("level"));
						city.setName(cityData.getString("name"));
						city.setParent_id(cityData.getString("parent_id"));
						city.setPostcode(cityData.getString("area_code"));

						JSONArray countyDatas = cityData.getJSONArray("subarea");
						List<AreasBean> countyList = new ArrayList<AreasBean>();

						for(int k = 0; k < countyDatas.length(); k++) {
							JSONObject countyData = countyDatas.getJSONObject(k);
							AreasBean county = new AreasBean();

							county.setId(countyData.getString("id"));
							county.setIsChecked(false);
							county.setLevel(countyData.getString("level"));
							county.setName(countyData.getString("name"));
							county.setParent_id(countyData.getString("parent_id"));
							county.setPostcode(countyData.getString("area_code"));

							countyList.add(county);
						}

						city.setSubarea(countyList);
						cityList.add(city);
					}

					province.setSubarea(cityList);
					areadEntities.add(province);
				}

				return areadEntities;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Receives confirm true with the typed values on submit, or false with empty strings on
	 * cancel.
	 */
	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm,String userName,String userPhone,String userAddress);
	}
}
