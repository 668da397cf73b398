/*
 * Shows the detail of one expense request and lets a permitted user approve or disapprove it.
 * Intent extras supply the request id, the applicant name and the date. bindViews hides the
 * content and starts the detail request, and LoadDetailCallback later calls bindDetail and fills
 * the two item lists. The buttons send an ApprovalRequest through submitApproval, and
 * SubmitApprovalCallback closes the screen once the server answers. onCreate attaches the list
 * adapters after the request is enqueued; Retrofit delivers the callback on the main thread only
 * after onCreate returns, so the callback's adapter casts find adapters already set.
 */
package com.evlerix.manager.rsaze.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ExpenseListAdapter;
import app.response.ExpenseResponse;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.EditKind;
import com.evlerix.manager.rsaze.utility.ScreenAction;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import network.RequestHolder;
import storage.SettingsStore;

import requests.ApprovalRequest;
import requests.DetailRequest;

import java.util.ArrayList;
import java.util.Date;

public class DetailRequestExpenseActivity extends BaseActivity {
    RecyclerView miscList;
    RecyclerView moveList;

    TextView tvMoveSum;
    TextView tvOtherSum;
    TextView tvTotalSum;

    LinearLayout contentLayout;
    LinearLayout miscLayout;
    LinearLayout moveLayout;
    LinearLayout buttonsLayout;

    TextView tvApplicantName;
    TextView tvDate;
    TextView tvMainPrice;
    AppCompatImageView receiptImage;
    TextView tvBankAccount;
    TextView tvDescription;
    TextView btnViewImage;
    TextView btnDisapprove;
    TextView btnApprove;
    RoundedCornersTransformation cornerTransform;

    int requestId;
    String applicantName;
    /**
     * Starts as the current time, but bindViews overwrites it with the "q8" extra whenever extras
     * exist, so it can end up null; bindDetail handles that by showing an empty date.
     */
    Date requestDate = new Date();

    /**
     * Set by loadAcceptPermission each time a detail response is bound; it decides whether the
     * approve and disapprove buttons are visible.
     */
    boolean acceptExpenses;

    /**
     * Each list backs one ExpenseListAdapter; LoadDetailCallback replaces the shown rows through
     * the adapter's setItems with the response lists.
     */
    ArrayList<ExpenseResponse.ExpenseItem> miscItems = new ArrayList<>();
    ArrayList<ExpenseResponse.ExpenseItem> moveItems = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_expense_request);
        initBase();
        bindViews();
        finishInit();
        // Must run before the detail response arrives, because LoadDetailCallback casts each
        // list's adapter to ExpenseListAdapter.
        setupLists();
    }

    private void setupMoveList() {
        // No item animator, no nested scrolling and no focus, so the list sits inside the page's
        // own scroll and does not grab focus when it fills.
        moveList.setItemAnimator(null);
        moveList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        moveList.setNestedScrollingEnabled(false);
        moveList.setFocusable(false);
        ExpenseListAdapter adapter = new ExpenseListAdapter(this, moveItems);
        moveList.setAdapter(adapter);
    }

    private void setupMiscList() {
        miscList.setItemAnimator(null);
        miscList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        miscList.setNestedScrollingEnabled(false);
        miscList.setFocusable(false);
        ExpenseListAdapter adapter = new ExpenseListAdapter(this, miscItems);
        miscList.setAdapter(adapter);
    }

    /**
     * Adds the price of every toBankExpenses entry in plain double arithmetic; for example,
     * entries of 1000 and 250.5 give 1250.5, and an empty list gives 0.
     */
    private double sumMoveAmounts(ExpenseResponse expenseResponse) {
        double sum = 0;
        for (int i = 0; i < expenseResponse.toBankExpenses.size(); i++) {
            sum += expenseResponse.toBankExpenses.get(i).price;
        }
        return sum;
    }

    /**
     * Same loop as sumMoveAmounts, but over getterExpenses, the entries shown in the miscellaneous
     * list.
     */
    private double sumMiscAmounts(ExpenseResponse expenseResponse) {
        double sum = 0;
        for (int i = 0; i < expenseResponse.getterExpenses.size(); i++) {
            sum += expenseResponse.getterExpenses.get(i).price;
        }
        return sum;
    }

    /**
     * Package-private so SubmitApprovalCallback can resend the same request when the user retries
     * after a connection error.
     */
    final void submitApproval(ApprovalRequest request) {
        RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("qLjfYqoMupZRKSO46ewSkS6KGw==\n");
        }}, request, session);
        // A null holder means AppUtils.createRequest built no call, so the method returns without
        // showing progress or sending anything.
        if (requestHolder == null) return;
        session.showProgress();
        // The callback keeps the holder and the request, so it can read the response through
        // AppUtils.handleResponse and resend the request on failure.
        requestHolder.call.enqueue(new SubmitApprovalCallback(this, requestHolder, request));
    }

    private void loadAcceptPermission() {
        // The store is opened for one permission lookup by the enum constant's name and closed
        // straight after.
        SettingsStore settingsStore = SettingsStore.getInstance(this);
        settingsStore.open();
        acceptExpenses = settingsStore.hasPermission(ScreenAction.ACCEPT_EXPENSES.name());
        settingsStore.close();
        if (acceptExpenses) {
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            buttonsLayout.setVisibility(View.GONE);
        }
    }

    final void loadDetail(DetailRequest request) {
        RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("rLXKSbUZmoBSKQmu+N4PnA==\n");
        }}, request, session);
        // As in submitApproval, no progress is shown when no call could be built.
        if (requestHolder == null) return;
        session.showProgress();
        requestHolder.call.enqueue(new LoadDetailCallback(this, requestHolder, request));
    }

    private void bindViews() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Missing extras fall back to id 0 and an empty name.
            requestId = b.getInt("q15", 0);
            applicantName = b.getString("q14", "");
            requestDate = (Date) b.getSerializable("q8");
        }
        tvApplicantName = findViewById(R.id.redta_tv_name_applicant);
        tvDate = findViewById(R.id.redta_tv_date);
        tvMainPrice = findViewById(R.id.redta_tv_price_main_expense);
        receiptImage = findViewById(R.id.redta_iv_main_expense);
        tvBankAccount = findViewById(R.id.redta_tv_name_bank_account);
        tvDescription = findViewById(R.id.redta_tv_description_main_expense);
        miscList = findViewById(R.id.redta_rv_miscellaneous_expenses);
        moveList = findViewById(R.id.redta_rv_move_to_other_account);
        contentLayout = findViewById(R.id.redta_ll_all_item);
        miscLayout = findViewById(R.id.redta_ll_all_item_miscellaneous_expenses);
        moveLayout = findViewById(R.id.redta_ll_all_item_move_to_other_account);
        tvMoveSum = findViewById(R.id.redta_tv_sum_price_move_to_bank);
        tvOtherSum = findViewById(R.id.redta_tv_sum_price_other_expense);
        tvTotalSum = findViewById(R.id.redta_tv_sum_all_price);
        btnViewImage = findViewById(R.id.redta_btn_view_image);
        btnDisapprove = findViewById(R.id.redta_btn_disapproval_request);
        btnApprove = findViewById(R.id.redta_btn_approval_request);
        buttonsLayout = findViewById(R.id.redta_ll_all_btn);
        // The content stays hidden until LoadDetailCallback has bound a response, so partly filled
        // views never appear.
        contentLayout.setVisibility(View.GONE);
        // Runs last, so every view field is already bound when the response comes back.
        requestDetail();
    }

    /**
     * Runs only from bindDetail, so the buttons do nothing until a detail response has been bound.
     */
    private void setClickListeners(final ExpenseResponse.MainExpense mainExpense) {
        btnViewImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(DetailRequestExpenseActivity.this,
                        FullScreenImageActivity.class);
                // FullScreenImageActivity reads this path back under the same key and prefixes the
                // user base URL.
                intent.putExtra("q16", mainExpense.imageExpense);
                startActivity(intent);
            }
        });
        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitAction(EditKind.ACCEPT.getInt());
            }
        });
        btnDisapprove.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Disapproval sends the EditKind.FIELD code as the action, while approval sends
                // EditKind.ACCEPT.
                submitAction(EditKind.FIELD.getInt());
            }
        });
    }

    final void bindDetail(ExpenseResponse detail) {
        cornerTransform = new RoundedCornersTransformation((int) getResources().getDimension(
                R.dimen.radius_corner), 0);
        // The permission is read again on every bind, so the button row follows the stored
        // permission at the time the response arrives.
        loadAcceptPermission();
        tvApplicantName.setText(String.format(getString(R.string.request_approval_by_),
                applicantName));
        if (requestDate != null) {
            tvDate.setText(AppUtils.timeAgo(this, requestDate));
        } else {
            tvDate.setText("");
        }

        // A zero main price leaves the text view unchanged.
        if (detail.mainExpense.price != 0) {
            tvMainPrice.setText(String.format(getString(R.string.rial_),
                    AppUtils.formatPrice(String.valueOf(detail.mainExpense.price), this)));
        }

        // The image path from the response is appended to the user base URL, and the same
        // placeholder drawable stands in while loading and on error.
        String url = AppUtils.getUserBaseUrl(this) + detail.mainExpense.imageExpense;
        Picasso.get().load(url).fit()
                .centerCrop().error(R.drawable.ic_not_load_image)
                .placeholder(R.drawable.ic_not_load_image).transform(cornerTransform)
                .into(receiptImage);
        tvBankAccount.setText(detail.mainExpense.fromBank);
        tvDescription.setText(detail.mainExpense.description);
        tvOtherSum.setText(String.format(getString(R.string.rial_),
                AppUtils.formatPrice(String.valueOf(sumMiscAmounts(detail)), this)));
        tvMoveSum.setText(String.format(getString(R.string.rial_),
                AppUtils.formatPrice(String.valueOf(sumMoveAmounts(detail)), this)));
        // The lists are summed again for the total: for example, move 1200 and miscellaneous 300
        // give otherSum 1500, and a main price of 5000 then gives a total of 6500, both added
        // through AppUtils.addPrecise.
        double movePrice = sumMoveAmounts(detail);
        double miscPrice = sumMiscAmounts(detail);
        double otherSum = AppUtils.addPrecise(movePrice, miscPrice);
        double mainPrice = detail.mainExpense.price;
        double total = AppUtils.addPrecise(mainPrice, otherSum);
        tvTotalSum.setText(String.format(getString(R.string.rial_),
                AppUtils.formatPrice(String.valueOf(total), this)));
        setClickListeners(detail.mainExpense);
    }

    private void requestDetail() {
        DetailRequest request = new DetailRequest();
        request.requestId = requestId;
        loadDetail(request);
    }

    private void setupLists() {
        setupMiscList();
        setupMoveList();
    }

    /**
     * Uses the request id from the intent extras together with the given action code.
     */
    private void submitAction(int action) {
        ApprovalRequest request = new ApprovalRequest();
        request.requestId = requestId;
        request.action = action;
        submitApproval(request);
    }
}
