/*
 * Loads one request's detail from the server and shows its unit summary and payment list, with the
 * approve and disapprove row gated by a stored permission. onCreate runs a fixed order: the
 * layout, the session, the views and intent extras, the progress overlay, the click handlers, and
 * finally the first detail call. The request id, type, name and date come from extras q9, q6, q7
 * and q8 and stay fixed for the screen's life. A successful detail reply refills the payments list
 * shared with PaymentAdapter and reveals the content. A successful approval reply closes the
 * screen, and a failed call offers a dialog that repeats the same request.
 */
package com.evlerix.manager.rsaze.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.response.UnitResponse;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.EditKind;
import com.evlerix.manager.rsaze.utility.ReviewKind;
import com.evlerix.manager.rsaze.utility.ScreenAction;

import listener.ActionListener;

import network.RequestHolder;

import requests.ApprovalRequest;
import requests.DetailRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.SettingsStore;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one invoice (ACCEPT) or edit (EDIT) request: the unit and its payments. Approve and
 * disapprove appear only with the matching accept permission.
 */
public class DetailRequestActivity extends BaseActivity {
    TextView tvName, tvDate, tvUnitName, tvSumPrice, tvSumMeter, tvStatusChanger, tvJoinFeatures;
    TextView btnApprove, btnDisapprove;
    LinearLayout contentLayout, buttonsLayout;
    RecyclerView paymentList;

    /**
     * Defaults to 0 when there are no extras or q9 is absent. Both the detail call and the
     * approval call send this id.
     */
    int requestId;
    String requestType;
    String requestName;
    Date requestDate;
    /**
     * Created once and handed to PaymentAdapter by reference, so bindDetail only has to refill
     * this list and notify.
     */
    ArrayList<UnitResponse.UnitPayment> payments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_request);
        initBase();
        bindViews();
        finishInit();
        // Must come after bindViews, because setClickListeners reads requestType once to pick the
        // action codes.
        setClickListeners();
        requestDetail();
    }

    private void bindViews() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            requestId = b.getInt("q9", 0);
            requestType = b.getString("q6", "");
            requestName = b.getString("q7", "");
            // Stays null when the extra is absent, and bindDetail then shows an empty date.
            requestDate = (Date) b.getSerializable("q8");
        }
        tvName = findViewById(R.id.reda_tv_name);
        tvDate = findViewById(R.id.reda_tv_date);
        tvUnitName = findViewById(R.id.reda_tv_unit_name);
        tvSumPrice = findViewById(R.id.reda_tv_sum_price);
        tvSumMeter = findViewById(R.id.reda_tv_sum_meter);
        tvStatusChanger = findViewById(R.id.reda_tv_status_changer);
        tvJoinFeatures = findViewById(R.id.reda_tv_join_features);
        btnApprove = findViewById(R.id.reda_btn_approval_request);
        btnDisapprove = findViewById(R.id.reda_btn_disapproval_request);
        contentLayout = findViewById(R.id.reda_ll_all_item);
        buttonsLayout = findViewById(R.id.reda_ll_all_btn);
        paymentList = findViewById(R.id.reda_rv_payments);
        paymentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the list does not dispatch nested scroll events to a
        // scrolling parent.
        paymentList.setNestedScrollingEnabled(false);
        paymentList.setAdapter(new PaymentAdapter(this, payments));
        // Content stays hidden until a detail reply has been parsed and bound, so a failed load
        // never shows empty fields.
        contentLayout.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        // Any type other than EDIT, including the empty default, is treated as an invoice request.
        // For those, approve sends ACCEPT and disapprove sends FIELD; EDIT maps the two buttons to
        // ACCEPT_EDIT and FIELD_EDIT.
        final boolean isEdit = ReviewKind.EDIT.name().equals(requestType);
        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAction(isEdit ? EditKind.ACCEPT_EDIT.getInt() : EditKind.ACCEPT.getInt());
            }
        });
        btnDisapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAction(isEdit ? EditKind.FIELD_EDIT.getInt() : EditKind.FIELD.getInt());
            }
        });
    }

    /**
     * Opens the settings store only for one permission lookup and closes it again. EDIT requests
     * need ACCEPT_EDITS and all other types need ACCEPT_INVOICES. Without the permission, the
     * whole button row is hidden.
     */
    private void loadAcceptPermission() {
        SettingsStore settingsStore = SettingsStore.getInstance(this);
        settingsStore.open();
        boolean canAccept = settingsStore.hasPermission(ReviewKind.EDIT.name().equals(requestType)
                ? ScreenAction.ACCEPT_EDITS.name() : ScreenAction.ACCEPT_INVOICES.name());
        settingsStore.close();
        buttonsLayout.setVisibility(canAccept ? View.VISIBLE : View.GONE);
    }

    private void requestDetail() {
        DetailRequest request = new DetailRequest();
        request.requestId = requestId;
        loadDetail(request);
    }

    /**
     * A null holder from AppUtils.createRequest ends the call before the progress overlay is
     * shown. The retry closure keeps the same request object, so a retry asks for the same id.
     */
    final void loadDetail(final DetailRequest request) {
        final RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("rLXKSbUZmoBSKQmu+N4PnA==\n");
        }}, request, session);
        if (requestHolder == null) return;
        session.showProgress();
        requestHolder.call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                offerRetry(new Runnable() {
                    @Override
                    public void run() {
                        loadDetail(request);
                    }
                });
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String responseBody = AppUtils.handleResponse(requestHolder, session, response);
                // When handleResponse returns a blank body, nothing is bound and the content stays
                // as it was.
                if (AppUtils.isNotBlank(responseBody)) {
                    UnitResponse detail;
                    try {
                        detail = AppUtils.newDateGson().fromJson(responseBody, UnitResponse.class);
                    } catch (Exception e) {
                        AppUtils.showProblemToast(session);
                        // On a parse error, the problem toast shows and the method returns, so the
                        // content stays hidden and the payments are untouched.
                        return;
                    }
                    bindDetail(detail);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    final void bindDetail(UnitResponse detail) {
        // Button visibility is decided here, on each successful load, not in onCreate.
        loadAcceptPermission();
        tvName.setText(requestName);
        tvDate.setText(requestDate != null ? AppUtils.timeAgo(this, requestDate) : "");
        // Without unitDetail the unit fields keep whatever text they had, while the name and date
        // above are still set.
        if (detail.unitDetail != null) {
            tvUnitName.setText(detail.unitDetail.name);
            tvSumPrice.setText(String.format(getString(R.string.rial_), AppUtils.formatPrice(String.valueOf(detail.unitDetail.sumPrice), this)));
            tvSumMeter.setText(String.format(getString(R.string.meter_), AppUtils.formatPrice(String.valueOf(detail.unitDetail.sumMeter), this)));
            tvStatusChanger.setText(detail.unitDetail.statusChanger);
            tvJoinFeatures.setText(detail.unitDetail.joinFeatures);
        }
        // Clearing before adding means a retried load replaces the rows rather than duplicating
        // them. A null unitPayments leaves the list empty.
        payments.clear();
        if (detail.unitPayments != null) payments.addAll(detail.unitPayments);
        paymentList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Sends an ApprovalRequest through the same createRequest path as loadDetail. The reply is
     * parsed with AppUtils.newGson into UnitResponse and the result is discarded. A parse failure
     * shows the problem toast and keeps the screen open, while a successful parse finishes the
     * activity.
     */
    final void submitApproval(final ApprovalRequest request) {
        final RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("qLjfYqoMupZRKSO46ewSkS6KGw==\n");
        }}, request, session);
        if (requestHolder == null) return;
        session.showProgress();
        requestHolder.call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                offerRetry(new Runnable() {
                    @Override
                    public void run() {
                        submitApproval(request);
                    }
                });
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String responseBody = AppUtils.handleResponse(requestHolder, session, response);
                if (AppUtils.isNotBlank(responseBody)) {
                    try {
                        AppUtils.newGson().fromJson(responseBody, UnitResponse.class);
                    } catch (Exception e) {
                        AppUtils.showProblemToast(session);
                        return;
                    }
                    finish();
                }
            }
        });
    }

    /**
     * The retry dialog appears only while the session's target view is attached; otherwise the
     * failure passes without any prompt. Cancelling the dialog leaves the screen as it is.
     */
    private void offerRetry(final Runnable retry) {
        if (session.isTargetAttached()) {
            AppUtils.showConfirmDialog(session, getString(R.string.error_connecting_to_server), new ActionListener() {
                @Override
                public void onConfirm() {
                    retry.run();
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    /**
     * action is one of the EditKind integers chosen in setClickListeners.
     */
    private void submitAction(int action) {
        ApprovalRequest request = new ApprovalRequest();
        request.requestId = requestId;
        request.action = action;
        submitApproval(request);
    }

    /**
     * Draws the payments list it was given. Because it holds the activity's own list instance, the
     * refills made by bindDetail show after a notify.
     */
    static class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {
        final Context context;
        final ArrayList<UnitResponse.UnitPayment> items;

        PaymentAdapter(Context context, ArrayList<UnitResponse.UnitPayment> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PaymentViewHolder(LayoutInflater.from(context).inflate(R.layout.adaptor_item_unit_payment, parent, false));
        }

        @Override
        public void onBindViewHolder(PaymentViewHolder holder, int position) {
            UnitResponse.UnitPayment payment = items.get(position);
            holder.typeView.setText(payment.typePersianName);
            // price follows the same formatPrice and rial_ path as the request rows.
            holder.priceView.setText(String.format(context.getString(R.string.rial_), AppUtils.formatPrice(String.valueOf(payment.price), context)));
            holder.descriptionView.setText(payment.description);
            // A missing receipt date shows as empty text so a recycled row does not keep an
            // earlier payment's date.
            holder.dateView.setText(payment.receiptDate != null ? AppUtils.timeAgo(context, payment.receiptDate) : "");
        }

        static class PaymentViewHolder extends RecyclerView.ViewHolder {
            TextView typeView, priceView, descriptionView, dateView;

            PaymentViewHolder(View v) {
                super(v);
                typeView = v.findViewById(R.id.upa_tv_type);
                priceView = v.findViewById(R.id.upa_tv_price);
                descriptionView = v.findViewById(R.id.upa_tv_description);
                dateView = v.findViewById(R.id.upa_tv_date);
            }
        }
    }
}
