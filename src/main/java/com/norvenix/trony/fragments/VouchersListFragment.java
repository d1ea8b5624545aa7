/*
 * Shows the vouchers stored in the local database in a list that a category spinner filters, and
 * opens a voucher's detail through the host activity's DetailDisplay. onCreate builds the category
 * names from the stored vouchers, and cloneVoucherList re-queries for currentCategory and refills
 * the one voucherList instance that the adapter holds. Arguments carrying "notification" or
 * "voucherDetail" make onStart jump straight to a detail. When a notified code is not stored yet,
 * the vouchers are downloaded through the middleware first. Download results arrive as EventBus
 * events, and notificationVouchersId decides whether a persist event opens a detail or just
 * refreshes the list.
 */
package com.norvenix.trony.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.adapters.ArgumentSpinnerAdapter;
import com.norvenix.trony.adapters.VouchersAdapter;
import com.norvenix.trony.busevents.middleware.FetchingVouchersFailedEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEventVoucherNotify;
import com.norvenix.trony.busevents.middleware.MiddlewareUnauthorizedEvent;
import com.norvenix.trony.busevents.middleware.PersistingVoucherSuccessfulEvent;
import com.norvenix.trony.gui.RobotoCondensedBoldItalicTextView;
import com.norvenix.trony.interfaces.DetailDisplay;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.Voucher;
import com.norvenix.trony.models.VoucherDao;
import com.norvenix.trony.networking.callbacks.GetVouchersCallback;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.services.DownloadService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VouchersListFragment extends ListFragment 
implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Shared with vouchersAdapter and indexed by row position in onListItemClick, so it is cleared
	 * and refilled in place rather than replaced. It stays null until a query returns at least one
	 * voucher.
	 */
	private List<Voucher> voucherList = null;
	private List<Voucher> copyVoucherList = null;

	private Environment environment;
	private AppSession appSession;
	private DaoSession daoSession;
	private VoucherDao voucherDao;
	ArrayAdapter<String> categoriesAdapter = null;
	ArgumentSpinnerAdapter argumentSpinnerAdapter = null;
	VouchersAdapter vouchersAdapter = null;
	private DetailDisplay detailDisplay;
	private GetVouchersCallback getVouchersCallback;
	/**
	 * Voucher code from a notification that is still being downloaded. While it is non-null, the
	 * next PersistingVoucherSuccessfulEvent opens that voucher instead of refreshing the list. The
	 * "voucherDetail" path also stores an id here.
	 */
	private String notificationVouchersId;
	private MiddlewareConnector middleware;
	
	/** Vouchers category management */
	private List<String> voucherCategories;
	/**
	 * Selected category name; when it equals the "all" string, cloneVoucherList applies no WHERE
	 * filter.
	 */
	private String currentCategory;
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host must implement DetailDisplay, otherwise this cast throws ClassCastException.
		detailDisplay = (DetailDisplay) activity;
		voucherCategories = null;
	}

	@Override
	public void onStart() {
		super.onStart();

		// onCreate already registers, and onDestroyView unregisters, so a re-created view
		// registers again here. The check is needed because registering a subscriber twice throws.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this,1);
		}

		Bundle extraIntent = getArguments();

		if(extraIntent != null && extraIntent.containsKey("notification")){
			// Handled once: the list comes back on start when the detail is popped.
			extraIntent.remove("notification");
			middleware = environment.getMiddlewareConnector();
			if(extraIntent.getString("id") != null ){
				this.notificationVouchersId = extraIntent.getString("id");

				// The notification "id" is matched against the Code column, while showDetail
				// receives the matched row's getId().
				List<Voucher> voucher = voucherDao.queryBuilder().where(VoucherDao.Properties.Code.eq(notificationVouchersId)).list();
				if(!voucher.isEmpty()){

					Voucher voucherToShow = voucher.get(0);

					notificationVouchersId = null;
					// Position 0 is passed because this voucher was not picked from a list row.
					detailDisplay.showDetail(0, voucherToShow.getId());
				}else{

					//(Opens the progress bar)
					((BaseActivity)getActivity()).showProgress(getResources().getString(R.string.downloadVoucher));

					// notificationVouchersId stays set, so the persist event opens the voucher
					// once it has been saved.
					tryToGetVouchers();
				}
			}

		}else if(extraIntent != null && extraIntent.containsKey("voucherDetail")){
			extraIntent.remove("voucherDetail");

			this.notificationVouchersId = extraIntent.getString("id");
			// This id goes to showDetail unchanged, with no database lookup.
			detailDisplay.showDetail(0, notificationVouchersId);
		}
	}

	/**
	 * Use this method to instantiate a new VouchersListFragment
	 *
	 * The bundle is set as arguments only if it contains the "notification" key
	 * (fragment opened from a notification) or the "voucherDetail" key (voucher detail requested).
	 *
	 * @param extraIntent passes the bundle containing what you need
	 * @return a new Instance of the VouchersListFragment
	 */
	public static VouchersListFragment getNewInstance(Bundle extraIntent){

		VouchersListFragment fragment = new VouchersListFragment();

		boolean notification = false;
		boolean voucherDetail = false;

		if(extraIntent != null) {

			if (extraIntent.containsKey("notification")) {
				notification = extraIntent.containsKey("notification");
			}

			if (extraIntent.containsKey("voucherDetail")) {
				voucherDetail = extraIntent.containsKey("voucherDetail");
			}

		}


		// Without either key the fragment gets no arguments, and onStart skips both branches.
		if(notification || voucherDetail)
		{
			fragment.setArguments(extraIntent);
		}
		return fragment;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		environment = (Environment) getActivity().getApplication();
		appSession = environment.getAppSession();
		daoSession = environment.getDaoSession();
		voucherDao = daoSession.getVoucherDao();
		middleware = environment.getMiddlewareConnector();
		
		// Registered with priority 1.
		EventBus.getDefault().register(this,1);

		// Example: stored vouchers with categories A, null, B, A give [All, A, B]. If nothing is
		// stored, voucherCategories stays empty, with no "all" entry.
		if (voucherList == null) {
			currentCategory =  getResources().getString(R.string.all_spinner_voucher);
			// Fills voucherList and creates the adapter only if at least one voucher is stored.
			cloneVoucherList();
			voucherCategories = new ArrayList<>();
			if (voucherList != null) {
				voucherCategories.add(getResources().getString(R.string.all_spinner_voucher));
				for (Voucher voucher : voucherList) {
					String currCategory = voucher.getCategory();
					if (currCategory != null && !currCategory.isEmpty() && !voucherCategories.contains(currCategory))
						voucherCategories.add(currCategory);
				}
			}
		}

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_container_spinner_footer, null);

		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		
		filterSpinner = (Spinner) v.findViewById(R.id.categories_spinner);

		RobotoCondensedBoldItalicTextView tv = (RobotoCondensedBoldItalicTextView) v.findViewById(R.id.vouchers_info_button);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// ArgumentSpinnerAdapter wraps the category adapter with a placeholder layout;
		// onItemSelected maps spinner positions back onto voucherCategories.
		categoriesAdapter = new ArrayAdapter<>(getActivity(),
				R.layout.argument_spinner_item, voucherCategories);
		argumentSpinnerAdapter = new ArgumentSpinnerAdapter(categoriesAdapter,
				R.layout.placeholder_spinner_voucher_layout, getActivity());
		filterSpinner.setAdapter(argumentSpinnerAdapter);
		filterSpinner.setOnItemSelectedListener(this);
		
		// vouchersAdapter is still null when nothing was stored; cloneVoucherList sets the list
		// adapter once vouchers arrive.
		setListAdapter(vouchersAdapter);

	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		EventBus.getDefault().unregister(this);

	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		appSession = environment.getAppSession();

		// Users in the UNCONFIRMED_LOGGED_IN state get an alert instead of the detail.
		if(appSession.getUserState() == AppSession.UserState.UNCONFIRMED_LOGGED_IN){
			((BaseActivity)getActivity()).openAlertDialog( getString(R.string.VOUCHERS_DETAIL_NOT_AVAILABLE));
		}else {
			Log.d("Y_","Vouchers List Fragment - > requested detail");
			final String voucherCode = voucherList.get(position).getId();
			detailDisplay.showDetail(position, voucherCode);
		}
	}



	// category spinner callbacks

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions 0 and 1 both select entry 0 ("all"); position 3 selects entry 2.
		position = (position == 0) ? 0 : position - 1;
		currentCategory = voucherCategories.get(position);
		cloneVoucherList();
	}
	
	/**
	 * Builds a raw SQL suffix for the DAO that sorts by Type, then Amount, then Discount, all
	 * descending. Amount and Discount are cast so they compare as numbers rather than text. The
	 * category is passed as a bound parameter.
	 */
	private void cloneVoucherList() {
		
		List<Voucher> originalList = new ArrayList<>();
		String where = "";
		List<Object> whereArgs = new ArrayList<>();
		String orderBy = " ORDER BY " + VoucherDao.Properties.Type.columnName + " DESC, cast(" +
				VoucherDao.Properties.Amount.columnName + " as unsigned) DESC, cast(" +
				VoucherDao.Properties.Discount.columnName + " as unsigned) DESC";
		if (!currentCategory.equals(getResources().getString(R.string.all_spinner_voucher))) {
			where = " WHERE " + VoucherDao.Properties.Category.columnName + " = ?";
			whereArgs.add(currentCategory);
		}
		originalList = voucherDao.queryRawCreate(where + orderBy, whereArgs.toArray()).list();
		// An empty result still empties a list already shown.
		if (!originalList.isEmpty() || voucherList != null) {
			if (voucherList != null) {
				// The adapter holds this same instance, so it must be refilled in place.
				voucherList.clear();
			}else
				voucherList = new ArrayList<Voucher>();

			voucherList.addAll(originalList);
			if (vouchersAdapter == null) {
				vouchersAdapter = new VouchersAdapter(getActivity(),
						R.layout.fragment_vouchers_list, voucherList);
				// Vouchers stored after the view was made need the adapter set here.
				setListAdapter(vouchersAdapter);

			}else {
				// Points the adapter at the refilled list and redraws the rows.
				vouchersAdapter.setVoucherList(voucherList);
				vouchersAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private SwipeRefreshLayout swipeLayout;
	private Spinner filterSpinner;

	@Override
	public void onRefresh() {
		// The swipe spinner stops when a PersistingVoucherSuccessfulEvent or a
		// FetchingVouchersFailedEvent arrives.
		Intent intent = new Intent(getActivity(), DownloadService.class);
		intent.putExtra("refresh_vouchers", true);
		getActivity().startService(intent);
	}
	
	/**
	 * The first call creates the callback; each later call raises its retry count by one. The
	 * token-reset handler calls again only while that count is 1, which limits how many retries
	 * happen.
	 */
	public void tryToGetVouchers(){

		if (appSession == null)
			appSession = environment.getAppSession();

		String tokenId = appSession.getTokenCredentials().getTokenId();

		if(getVouchersCallback == null){
			getVouchersCallback = new GetVouchersCallback( getActivity(), appSession, environment);
		}else{
			getVouchersCallback.setRetriesCount(getVouchersCallback.getRetriesCount() + 1);
		}

		middleware.getVouchers(tokenId, getVouchersCallback);

	}
	
	/**
	 * Handlers may run off the main thread, so view work is posted with runOnUiThread.
	 */
	public void onEvent(PersistingVoucherSuccessfulEvent event){
		
		if(notificationVouchersId != null) {

			final List<Voucher> newVoucher = voucherDao.queryBuilder().where(VoucherDao.Properties.Code.eq(notificationVouchersId)).list();
			((BaseActivity) getActivity()).hideProgress();

			if (!newVoucher.isEmpty()) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						detailDisplay.showDetail(0, newVoucher.get(0).getId());
					}
				});
			} else {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.noVoucherFound), Toast.LENGTH_SHORT).show();
					}
				});

			}

			// Cleared so that later persist events refresh the list instead.
			notificationVouchersId = null;
		}else{
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cloneVoucherList();
					swipeLayout.setRefreshing(false);
				}
			});
		}
	}
	
	public void onEvent(FetchingVouchersFailedEvent event){
		getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				swipeLayout.setRefreshing(false);
				((BaseActivity)getActivity()).hideProgress(); // Closes the progress bar
			}
		});
	}

	public void onEvent(MiddlewareUnauthorizedEvent event){
		Log.d("Y_", "Received: MiddlewareUnauthorizedEvent");
		// The reset is tagged "voucher"; its completion arrives as
		// MiddlewareTokenResetEventVoucherNotify.
		environment.middlewareResetToken("voucher");
	}

	public void onEvent(MiddlewareTokenResetEventVoucherNotify event){
		Log.d("vouchers", "reset token");
		if(this.getVouchersCallback != null && getVouchersCallback.getRetriesCount() == 1)
			tryToGetVouchers();
	}
	
}
