/*
 * Shows the membership price plans, lets the user pick one, previews the resulting expiry date and
 * then pays for it through a web page. onCreate first reads member info from the local database;
 * if that throws or returns null, myInfo fetches it from the server, caches it and then loads the
 * price list. Picking a row sets memberPrice, and afterDays turns its day count into a due date
 * using memberInfo. The submit button creates an order, payOrderForTran turns the order number
 * into a transaction id, and SecondWebActivity opens the payment URL. Once that page has been
 * started, back() reports result 1 to the caller.
 */
package com.pelvano.screenshot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.adapter.CommonAdapter;
import com.pelvano.screenshot.adapter.ViewHolder;
import com.pelvano.screenshot.config.GlobalConfig;
import com.pelvano.screenshot.dao.CollectionHelper;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.db.UserDbManager;
import com.pelvano.screenshot.model.MemberInfo;
import com.pelvano.screenshot.model.MemberPrice;
import com.pelvano.screenshot.response.MemberInfoResponse;
import com.pelvano.screenshot.response.MemberOrderResponse;
import com.pelvano.screenshot.response.MemberPriceListResponse;
import com.pelvano.screenshot.response.TranOrderResponse;
import com.pelvano.screenshot.utils.PreferenceUtil;
import com.pelvano.screenshot.views.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 开通会员支付页面
 *
 */
@ContentView(R.layout.ac_member_price)
public class MemberPriceActivity extends BaseActivity {

	@ViewInject(R.id.price_list)
	MyListView priceList;
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.user_name)
	TextView userName;
	@ViewInject(R.id.submit_order)
	TextView submitOrder;
	@ViewInject(R.id.due_time)
	TextView dueTime;

	/**
	 * Member type and expiry read by afterDays and the button label; it must be set before any
	 * plan is selected, because afterDays dereferences it.
	 */
	private MemberInfo memberInfo;
	private CommonAdapter<MemberPrice> adapter;
	/**
	 * Currently selected plan, null until the price list first loads. openedMemberPriceList only
	 * requests while it is null, so the list loads once per activity instance.
	 */
	private MemberPrice memberPrice;
	/**
	 * Used both to format the previewed due date and to parse the first 10 characters of
	 * memberExpireTime; Locale.US keeps the digits ASCII.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * Becomes true once the payment page has been opened; back() turns it into result code 1.
	 */
	private boolean isPay = false;
	private int isWeb = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		title.setText("去水印");
		userName.setText("当前开通的账号：" + PreferenceUtil.readStringValue(context, "userName"));
		isWeb = getIntent().getIntExtra("isWeb", 0);

		adapter = new CommonAdapter<MemberPrice>(context,
				R.layout.item_member_price) {

			@Override
			public void convert(ViewHolder holder, MemberPrice item,
					int position, int selectIndex) {
				RelativeLayout priceLinear = holder.getView(R.id.price_linear);
				TextView originalPrice = holder.getView(R.id.original_price);
				TextView priceDesc = holder.getView(R.id.price_desc);
				
				// The original price is drawn struck through and only when it is nonzero; for
				// example 30 becomes "￥30.0" with a strikethrough span covering the whole string.
				if (item.originalPrice != 0) {
					String origin = String.format("\uffe5%.1f", item.originalPrice);
					Spannable originSpan = new SpannableString(origin);
					originSpan.setSpan(new StrikethroughSpan(), 0,
							origin.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					originalPrice.setText(originSpan);
				}
				
				// selectIndex comes from the adapter and highlights the chosen row.
				priceLinear.setSelected(selectIndex == position);
				holder.setText(R.id.title, item.title,-1);
				holder.setText(R.id.price, String.format("\uffe5%.1f", item.price),-1);
				priceDesc.setVisibility(item.priceDesc.isEmpty() ? View.GONE
						: View.VISIBLE);
				priceDesc.setText(item.priceDesc);
			}
		};
		priceList.setAdapter(adapter);
		priceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap records the plan, moves the highlight and recomputes the due date from
				// that plan's dayCount.
				memberPrice = adapter.getItem(position);
				adapter.setSelectIndex(position);
				dueTime.setText("开通后到期时间："
						+ sdf.format(afterDays(memberPrice.dayCount)));
			}
		});

		// A null cached record makes memberInfo.memberType throw NullPointerException, which is
		// caught here just like a database failure, so either case falls back to fetching from the
		// server.
		try {
			memberInfo = UserDbManager.getInstance(context).getMemberInfo(
					String.valueOf(userId));
			submitOrder.setText(memberInfo.memberType == 2 ? "付款续费"
					: "付款开通");
			openedMemberPriceList();
		} catch (Exception e) {
			myInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Fetches member info and saves it through UserDbManager, so the next onCreate can use the
	 * cache instead.
	 */
	private void myInfo() {
		CollectionHelper.getInstance().getUnionDao()
				.myInfo(userId, sessionId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case CallBackHandler.OK:
							MemberInfoResponse response = (MemberInfoResponse) msg.obj;
							UserDbManager.getInstance(context).saveMemberInfo(
									response.result);
							memberInfo = response.result;
							submitOrder.setText(memberInfo.memberType == 2 ? "付款续费"
									: "付款开通");
							// When the activity was launched with isWeb 1 and the account is
							// already type 2, it closes instead of showing prices.
							if (isWeb == 1 && memberInfo.memberType == 2) {
								finish();
							} else {
								openedMemberPriceList();
							}
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick(R.id.back)
	void back(View v) {
		// Result 1 is only set after the payment page was started; SectMineActivity treats result
		// 1 for its request 12 as a cue to refresh member info.
		if (isPay) {
			setResult(1);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 2 with result 1, the session and user id are re-read from preferences before
		// refreshing, so the new login is used.
		if (requestCode == 2 && resultCode == 1) {
			sessionId = PreferenceUtil.readStringValue(context, "sessionId");
			userId = PreferenceUtil.readLongValue(context, "userId");
			myInfo();
		}
	}

	/**
	 * The base date is today for type 1, the parsed expiry day for type 2, and the current moment
	 * for any other type. A parse failure leaves it at now.
	 */
	private Date afterDays(int days) {
		Calendar nowCalendar = Calendar.getInstance();

		if (memberInfo.memberType == 1) {
			nowCalendar.setTime(new Date());
		} else if (memberInfo.memberType == 2) {
			try {
				nowCalendar.setTime(sdf.parse(memberInfo.memberExpireTime
						.substring(0, 10)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The default Calendar is lenient, so a day value past the month end rolls forward; for
		// example, day 20 plus 30 gives 50, which becomes a day in a later month.
		nowCalendar.set(Calendar.DATE, nowCalendar.get(Calendar.DATE) + days);
		return nowCalendar.getTime();
	}

	@OnClick(R.id.submit_order)
	void submitOrder(View v) {
		submitOpenedMemberOrder();
	}

	/**
	 * On success the first plan is selected by default, and the due date is shown without waiting
	 * for a tap.
	 */
	private void openedMemberPriceList() {
		if (memberPrice == null) {
			startProgress(this);
			CollectionHelper.getInstance().getMemberOrderDao()
					.openedMemberPriceList(userId, sessionId, new CallBackHandler(this) {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// The progress indicator is cancelled before the switch, so it closes
							// on failure messages too.
							cancelProgress();
							switch (msg.what) {
							case CallBackHandler.OK:
								MemberPriceListResponse response = (MemberPriceListResponse) msg.obj;
								adapter.setmDatas(response.result);
								adapter.setSelectIndex(0);
								memberPrice = response.result.get(0);
								dueTime.setText("开通后到期时间："
										+ sdf.format(afterDays(memberPrice.dayCount)));
								break;
							default:
								break;
							}
						}
					});
		}
	}

	/**
	 * Creates an order for the selected plan's product id, passing a fixed 1. On success it chains
	 * straight into payOrderForTran with the returned order number.
	 */
	private void submitOpenedMemberOrder() {
		CollectionHelper.getInstance()
				.getMemberOrderDao()
				.submitOpenedMemberOrder(userId, sessionId,
						memberPrice.memberOfOpenedProductId, 1,
						new CallBackHandler(this) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case CallBackHandler.OK:
									MemberOrderResponse response = (MemberOrderResponse) msg.obj;
									payOrderForTran(response.result.orderNumber);
									break;
								default:
									break;
								}
							}
						});
	}

	private void payOrderForTran(String orderNumber) {
		startProgress(this);
		CollectionHelper.getInstance().getMemberOrderDao()
				.payOrderForTran(userId, sessionId, orderNumber, new CallBackHandler(this) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancelProgress();
						switch (msg.what) {
						case CallBackHandler.OK:
							// The transaction id is appended to the server's pay path and opened
							// in SecondWebActivity rather than handled in the app.
							TranOrderResponse response = (TranOrderResponse) msg.obj;
							Intent intent = new Intent(context,
									SecondWebActivity.class);
							intent.putExtra(
									"webUrl",
									GlobalConfig.SERVER_URL
											+ "pay/WapWangpayTran_usePay?tranOrderId="
											+ response.result.tranOrderId);
							startActivity(intent);
							// Set when the page opens, not when payment is confirmed.
							isPay = true;
							break;
						default:
							break;
						}
					}
				});
	}
}
