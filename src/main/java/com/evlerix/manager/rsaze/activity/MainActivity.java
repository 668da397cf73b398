/*
 * Runs the dashboard screen: lists of requests awaiting acceptance, edit requests and expenses, a
 * summary of a chosen project, and a short menu. onCreate takes the three lists and their totals
 * from intent extras and finds the views and permissions in initViews. It then builds the adapters
 * and the menu through updateCountLabels, and wires the clicks last. Fresh data comes from
 * loadDashboard, started by swipe-to-refresh or by onResume after the user opened another screen
 * from here. Its callback pushes the new items into the existing adapters and reruns the
 * visibility rules. Picking a project calls loadProjectDetails, and ProjectSummaryCallback fills
 * the summary fields through showProjectSummary.
 */
package com.evlerix.manager.rsaze.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.MenuAdapter;
import adapter.RequestAdapter;
import app.response.DashboardResponse;
import app.response.ProjectResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.evlerix.manager.rsaze.R;
import com.google.android.material.snackbar.Snackbar;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.PrefsStore;
import com.evlerix.manager.rsaze.utility.ReviewKind;
import com.evlerix.manager.rsaze.utility.ScreenAction;

import storage.SettingsStore;

import model.MenuItem;
import network.RequestHolder;

import request.DashboardRequest;
import request.SessionConfig;

import listener.ActionListener;

import dialog.ProjectPickerDialog;

import selector.ItemSelectListener;
import selector.SelectDialog;

import java.util.ArrayList;

/**
 * Fields are package-private, and ProjectSummaryCallback in the same package reads noProjectLayout
 * and loadingAnimation directly and calls loadProjectDetails and showProjectSummary.
 */
public class MainActivity extends BaseActivity {
    RecyclerView acceptList, editList, menuList, expenseList;
    TextView editShowAll, acceptShowAll, expenseShowAll, soldUnitCount, totalPrice, projectName, soldMeterSum, remainingUnitCount, remainingMeterSum;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout expenseSection, projectInfoSection, acceptSection, editSection, projectSelector;
    LottieAnimationView loadingAnimation;
    LinearLayout noProjectLayout;
    /**
     * The setup methods hand these lists to the RequestAdapters. initViews may first replace them
     * with the lists carried by the intent, so each adapter gets whichever list object the field
     * holds when updateCountLabels runs.
     */
    ArrayList<DashboardResponse.InfoItem> acceptItems, editItems, expenseItems;
    ArrayList<DashboardResponse.ProjectItem> projects;
    /**
     * The counts feed the show-all labels and are read from the intent separately from the list
     * sizes. selectedProjectId stays 0 until a project is chosen in the picker.
     */
    int acceptCount, editCount, selectedProjectId, expenseCount;
    /**
     * The show* flags decide whether tapping a row opens a detail screen. The canAccept* flags
     * decide whether a whole section is shown. Both sets are read from SettingsStore permissions
     * named after ScreenAction constants.
     */
    boolean showInvoices, showEdits, showExpenses,
            canAcceptInvoice,
            canAcceptEdit,
            canAcceptExpense;
    /**
     * Cleared just before a row or show-all label opens another screen; it can also start false
     * through extra q18. While it is false, every onResume calls loadDashboard.
     */
    boolean needsRefresh;
    SettingsStore settings;

    /**
     * Empty lists and zero counts keep initViews and the adapters working on non-null data when
     * the launching intent carries no extras.
     */
    public MainActivity() {
        acceptItems = new ArrayList<>();
        editItems = new ArrayList<>();
        expenseItems = new ArrayList<>();
        projects = new ArrayList<>();
        acceptCount = 0;
        editCount = 0;
        expenseCount = 0;
        selectedProjectId = 0;
        canAcceptInvoice = false;
        canAcceptEdit = false;
        canAcceptExpense = false;
        needsRefresh = true;
    }

    /**
     * Must run after initViews, because it uses the views and lists found there. Example: an
     * acceptCount of 7 fills the show_all_ template with "7". It then creates the three request
     * adapters and the menu.
     */
    private void updateCountLabels() {
        acceptShowAll.setText(String.format(getString(R.string.show_all_), String.valueOf(acceptCount)));
        editShowAll.setText(String.format(getString(R.string.show_all_), String.valueOf(editCount)));
        expenseShowAll.setText(String.format(getString(R.string.show_all_), String.valueOf(expenseCount)));
        setupAcceptList();
        setupEditList();
        setupExpenseList();
        setupMenu();
    }

    /**
     * Entries come from buildMenuItems, in the order set there. A click passes only the MenuItem
     * to onMenuItemClick and drops the position. A divider decoration is added on each call, and
     * onCreate makes one call.
     */
    private void setupMenu() {
        ArrayList<MenuItem> items = buildMenuItems();
        MenuAdapter.MenuClickListener clickListener = new MenuAdapter.MenuClickListener() {
            @Override
            public void onItemClick(int pos, MenuItem item) {
                onMenuItemClick(item);
            }
        };
        MenuAdapter adapter = new MenuAdapter(this, items, clickListener);
        menuList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        menuList.setLayoutManager(layoutManager);
        DividerItemDecoration dt = new DividerItemDecoration(menuList.getContext(), DividerItemDecoration.VERTICAL);
        menuList.addItemDecoration(dt);
    }

    /**
     * Binds acceptItems with no item animator, no nested scrolling and no focus.
     */
    private void setupAcceptList() {
        acceptList.setItemAnimator(null);
        RecyclerView.LayoutManager acceptLayout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        acceptList.setLayoutManager(acceptLayout);
        acceptList.setNestedScrollingEnabled(false);
        acceptList.setFocusable(false);
        RequestAdapter.RequestClickListener clickListener = new RequestAdapter.RequestClickListener() {
            @Override
            public void onItemClick(DashboardResponse.InfoItem clickedItem, int pos) {
                // Only users with the show-invoices permission reach DetailRequestActivity, which
                // is marked with ReviewKind.ACCEPT and given the row's id, name and request date.
                // Other users get a toast. needsRefresh is cleared first, so coming back reloads
                // the dashboard.
                if (showInvoices) {
                    needsRefresh = false;
                    Intent intent = new Intent(MainActivity.this, DetailRequestActivity.class);
                    intent.putExtra("q9", clickedItem.id);
                    intent.putExtra("q6", ReviewKind.ACCEPT.name());
                    intent.putExtra("q7", clickedItem.name);
                    intent.putExtra("q8", clickedItem.dateRequest);
                    MainActivity.this.startActivity(intent);
                    return;
                }
                Toast.makeText(MainActivity.this, getString(R.string.you_do_not_have_access_to_view_details), Toast.LENGTH_SHORT).show();
            }
        };
        RequestAdapter adapter = new RequestAdapter(this, acceptItems, clickListener);
        acceptList.setAdapter(adapter);
    }

    private void setupEditList() {
        editList.setItemAnimator(null);
        RecyclerView.LayoutManager editLayout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        editList.setLayoutManager(editLayout);
        editList.setNestedScrollingEnabled(false);
        editList.setFocusable(false);
        RequestAdapter.RequestClickListener clickListener = new RequestAdapter.RequestClickListener() {
            @Override
            public void onItemClick(DashboardResponse.InfoItem clickedItem, int pos) {
                // Same flow as the accept list, gated by showEdits and marked with
                // ReviewKind.EDIT.
                if (showEdits) {
                    needsRefresh = false;
                    Intent intent = new Intent(MainActivity.this, DetailRequestActivity.class);
                    intent.putExtra("q9", clickedItem.id);
                    intent.putExtra("q6", ReviewKind.EDIT.name());
                    intent.putExtra("q7", clickedItem.name);
                    intent.putExtra("q8", clickedItem.dateRequest);
                    MainActivity.this.startActivity(intent);
                    return;
                }
                Toast.makeText(MainActivity.this, getString(R.string.you_do_not_have_access_to_view_details), Toast.LENGTH_SHORT).show();
            }
        };
        RequestAdapter adapter = new RequestAdapter(this, editItems, clickListener);
        editList.setAdapter(adapter);
    }

    private void setupExpenseList() {
        expenseList.setItemAnimator(null);
        RecyclerView.LayoutManager expenseLayout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        expenseList.setLayoutManager(expenseLayout);
        expenseList.setNestedScrollingEnabled(false);
        expenseList.setFocusable(false);
        RequestAdapter.RequestClickListener clickListener = new RequestAdapter.RequestClickListener() {
            @Override
            public void onItemClick(DashboardResponse.InfoItem clickedItem, int pos) {
                // Expenses open DetailRequestExpenseActivity with their own extra keys (q15 for
                // the id, q14 for the name) and no review kind. Like the other lists, the date
                // goes under q8.
                if (showExpenses) {
                    needsRefresh = false;
                    Intent intent = new Intent(MainActivity.this, DetailRequestExpenseActivity.class);
                    intent.putExtra("q15", clickedItem.id);
                    intent.putExtra("q14", clickedItem.name);
                    intent.putExtra("q8", clickedItem.dateRequest);
                    MainActivity.this.startActivity(intent);
                    return;
                }
                Toast.makeText(MainActivity.this, getString(R.string.you_do_not_have_access_to_view_details), Toast.LENGTH_SHORT).show();
            }
        };
        RequestAdapter adapter = new RequestAdapter(this, expenseItems, clickListener);
        expenseList.setAdapter(adapter);
    }

    /**
     * Close and clear controls are hidden after show() is called. Choosing a project sets the
     * title, stores its id, requests that project's summary and then dismisses the dialog.
     */
    private void showProjectPicker(ArrayList<DashboardResponse.ProjectItem> itemsList, Context context) {
        ItemSelectListener<DashboardResponse.ProjectItem> listener = new ItemSelectListener<DashboardResponse.ProjectItem>() {
            @Override
            public void onItemSelected(SelectDialog dialog, DashboardResponse.ProjectItem selectedItem, int pos) {
                projectName.setText(selectedItem.getTitle());
                SessionConfig request = new SessionConfig();
                selectedProjectId = selectedItem.id;
                // The request carries only the selected project's id.
                request.projectId = selectedProjectId;
                loadProjectDetails(request);
                dialog.dismiss();
            }
        };
        ProjectPickerDialog dialog = new ProjectPickerDialog<>(context, getString(R.string.project_name), getString(R.string.type_your_project), null, itemsList, listener);
        dialog.show();
        dialog.setCloseVisible(false);
        dialog.setClearVisible(false);
    }

    /**
     * The parameters shadow the list fields, so the lists passed in (from the intent or from a
     * response) decide visibility. A section shows only when its permission is granted and its
     * list is non-empty. Example: canAcceptEdit true with an empty edit list hides the edit
     * section.
     */
    private void updateSectionVisibility(ArrayList<DashboardResponse.InfoItem> acceptItems, ArrayList<DashboardResponse.InfoItem> editItems, ArrayList<DashboardResponse.InfoItem> expenseItems) {
        // Permissions are read fresh from SettingsStore on each call. The store is opened before
        // reading and closed afterwards.
        settings = SettingsStore.getInstance(this);
        settings.open();
        canAcceptInvoice = settings.hasPermission(ScreenAction.SHOW_INVOICE_ACCEPT.name());
        canAcceptEdit = settings.hasPermission(ScreenAction.SHOW_EDIT_ACCEPT.name());
        canAcceptExpense = settings.hasPermission(ScreenAction.SHOW_EXPENSE_ACCEPT.name());
        settings.close();
        if (canAcceptInvoice && AppUtils.isNotEmpty(acceptItems)) {
            acceptSection.setVisibility(View.VISIBLE);
        } else {
            acceptSection.setVisibility(View.GONE);
        }
        if (canAcceptEdit && AppUtils.isNotEmpty(editItems)) {
            editSection.setVisibility(View.VISIBLE);
        } else {
            editSection.setVisibility(View.GONE);
        }
        if (canAcceptExpense && AppUtils.isNotEmpty(expenseItems)) {
            expenseSection.setVisibility(View.VISIBLE);
        } else {
            expenseSection.setVisibility(View.GONE);
        }
        // The project info block depends only on the invoice and edit accept permissions, not on
        // any list or on the expense permission.
        if (canAcceptInvoice || canAcceptEdit) {
            projectInfoSection.setVisibility(View.VISIBLE);
        } else {
            projectInfoSection.setVisibility(View.GONE);
        }
    }

    /**
     * Setting always comes first and Logout always comes last. NewUpdate sits between them only
     * when the SETTING-scope preference b1, which defaults to "0", converts to true through
     * AppUtils.toBoolean.
     */
    private ArrayList<MenuItem> buildMenuItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuType.Setting, R.drawable.main_icon_setting, getString(R.string.setting), getString(R.string.edit_application_settings_this_section)));
        if (AppUtils.toBoolean(session.getPrefs().get(PrefsStore.PrefScope.SETTING, "b1", "0"))) {
            items.add(new MenuItem(MenuItem.MenuType.NewUpdate, R.drawable.main_icon_new_update, getString(R.string.new_update), ""));
        }
        items.add(new MenuItem(MenuItem.MenuType.Logout, R.drawable.main_icon_log_out, getString(R.string.log_out), getString(R.string.if_you_select_option_to_log_in_you_must_enter_the_password_again)));
        return items;
    }

    /**
     * Builds the request from three fixed strings, an empty DashboardRequest and the session. The
     * callback casts and updates the adapters, so those must already be attached by the setup
     * methods.
     */
    private void loadDashboard() {
        DashboardRequest request = new DashboardRequest();
        final RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("rLXKQawAkadPKiI=\n");
        }}, request, session);
        // When createRequest returns null, nothing is sent and no progress is shown.
        if (requestHolder == null) {
            return;
        }
        session.showProgress();

        Call<String> call = requestHolder.call;
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call2, Throwable throwable) {
                // Reacts only while the session target is attached. Confirming the dialog retries
                // loadDashboard, and cancelling closes this task's activities with finishAffinity.
                if (MainActivity.this.session.isTargetAttached()) {
                    MainActivity.this.stopRefreshing();
                    AppUtils.showConfirmDialog(MainActivity.this.session, MainActivity.this.getString(R.string.error_connecting_to_server), new ActionListener() {
                        @Override
                        public void onConfirm() {
                            MainActivity.this.loadDashboard();
                        }

                        @Override
                        public void cancel() {
                            MainActivity.this.finishAffinity();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call<String> call2, Response<String> response2) {
                // handleResponse turns the raw response into JSON text. Only non-blank text goes
                // on to parsing and the screen update.
                String jsonBody = AppUtils.handleResponse(requestHolder, MainActivity.this.session, response2);
                if (AppUtils.isNotBlank(jsonBody)) {
                    DashboardResponse response;
                    try {
                        // Parsing uses the Gson from newDateGson. Any exception stops the refresh
                        // indicator, shows a problem toast and leaves the current rows in place.
                        response = AppUtils.newDateGson().fromJson(jsonBody, DashboardResponse.class);
                    } catch (Exception e) {
                        MainActivity.this.stopRefreshing();
                        AppUtils.showProblemToast(MainActivity.this.session);
                        return;
                    }
                    MainActivity.this.stopRefreshing();
                    ((RequestAdapter) MainActivity.this.acceptList.getAdapter()).updateItems(response.infoAwaitingReview);
                    ((RequestAdapter) MainActivity.this.editList.getAdapter()).updateItems(response.infoRequestEdit);
                    ((RequestAdapter) MainActivity.this.expenseList.getAdapter()).updateItems(response.expenses);
                    // The labels take the response's count fields rather than the sizes of the
                    // lists just shown.
                    MainActivity.this.acceptShowAll.setText(String.format(MainActivity.this.getString(R.string.show_all_), String.valueOf(response.countInfoAwaitingReview)));
                    MainActivity.this.editShowAll.setText(String.format(MainActivity.this.getString(R.string.show_all_), String.valueOf(response.countInfoRequestEdit)));
                    MainActivity.this.expenseShowAll.setText(String.format(MainActivity.this.getString(R.string.show_all_), String.valueOf(response.countExpense)));
                    // Visibility is recomputed from the response lists, with the accept
                    // permissions re-read.
                    MainActivity.this.updateSectionVisibility(response.infoAwaitingReview, response.infoRequestEdit, response.expenses);
                }
            }
        });
    }

    /**
     * Uses the same first two strings as loadDashboard and a different third. When the holder is
     * null, nothing is sent. ProjectSummaryCallback keeps the holder and the request, both to
     * parse the reply and to retry a failed call.
     */
    final void loadProjectDetails(SessionConfig request) {
        final RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("rLXKXL8GlYtCOASl6tA=\n");
        }}, request, session);
        if (requestHolder == null) {
            return;
        }
        session.showProgress();
        Call<String> call = requestHolder.call;
        call.enqueue(new ProjectSummaryCallback(this, requestHolder, request));
    }

    /**
     * Must run after setContentView, because every findViewById here reads the activity_main
     * layout. When extras are absent, the constructor's empty lists and zero counts stay.
     */
    private void initViews() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Lists come from extras q1, q2, q11 and q5 through unchecked casts to ArrayList.
            acceptItems = (ArrayList) getIntent().getSerializableExtra("q1");
            editItems = (ArrayList) getIntent().getSerializableExtra("q2");
            expenseItems = (ArrayList) getIntent().getSerializableExtra("q11");
            projects = (ArrayList) getIntent().getSerializableExtra("q5");
            acceptCount = extras.getInt("q3", 0);
            editCount = extras.getInt("q4", 0);
            expenseCount = extras.getInt("q12", 0);
            // q18 defaults to true. Passing false makes the onResume that follows onCreate load
            // the dashboard at once.
            needsRefresh = extras.getBoolean("q18", true);
            // A missing or empty list is replaced with a new empty one, so the adapters never
            // receive null.
            if (!AppUtils.isNotEmpty(acceptItems)) {
                acceptItems = new ArrayList<>();
            }
            if (!AppUtils.isNotEmpty(editItems)) {
                editItems = new ArrayList<>();
            }
            if (!AppUtils.isNotEmpty(expenseItems)) {
                expenseItems = new ArrayList<>();
            }
            if (!AppUtils.isNotEmpty(projects)) {
                projects = new ArrayList<>();
            }
        }

        SettingsStore settings = SettingsStore.getInstance(MainActivity.this);
        settings.open();
        // The row-detail permissions are read only here, once per onCreate; later loads do not
        // re-read them.
        showInvoices = settings.hasPermission(ScreenAction.SHOW_INVOICES.name());
        showEdits = settings.hasPermission(ScreenAction.SHOW_EDITS.name());
        showExpenses = settings.hasPermission(ScreenAction.SHOW_EXPENSES.name());
        settings.close();
        acceptList = findViewById(R.id.mya_rv_request_accept);
        editList = findViewById(R.id.mya_rv_request_edit);
        acceptShowAll = findViewById(R.id.mya_btn_request_accept);
        editShowAll = findViewById(R.id.mya_btn_request_edit);
        projectSelector = findViewById(R.id.mya_ll_select_project);
        projectName = findViewById(R.id.mya_tv_name_project);
        totalPrice = findViewById(R.id.mya_tv_sum_price_projects);
        soldUnitCount = findViewById(R.id.mya_tv_count_sold_unit);
        soldMeterSum = findViewById(R.id.mya_tv_sum_meter_sold_unit);
        remainingUnitCount = findViewById(R.id.mya_tv_count_remaining_unit);
        remainingMeterSum = findViewById(R.id.mya_tv_sum_meter_remaining_unit);
        this.menuList = findViewById(R.id.mya_rv_menu);
        this.swipeRefresh = findViewById(R.id.aw_swipeRefreshLayout);
        this.acceptSection = findViewById(R.id.mya_ll_all_request_accept);
        this.editSection = findViewById(R.id.mya_ll_all_request_edit);
        this.projectInfoSection = findViewById(R.id.mya_ll_all_info_project);
        loadingAnimation = findViewById(R.id.mya_lottie_select_project);
        noProjectLayout = findViewById(R.id.mya_ll_no_select_project);
        expenseList = findViewById(R.id.mya_rv_request_expense);
        this.expenseSection = findViewById(R.id.mya_ll_all_request_expense);
        expenseShowAll = findViewById(R.id.mya_btn_request_expense);
        // Runs once the section views are found, using the lists from the intent.
        updateSectionVisibility(acceptItems, editItems, expenseItems);
        // Nothing before this step sets selectedProjectId, so during onCreate it is 0. The
        // placeholder and looping animation therefore show first, and ProjectSummaryCallback hides
        // them after a summary arrives.
        if (selectedProjectId == 0) {
            startLoadingAnimation();
            noProjectLayout.setVisibility(View.VISIBLE);
        } else {
            noProjectLayout.setVisibility(View.GONE);
        }
        // These updates run only when an adapter is already attached. In onCreate the adapters are
        // created afterwards, by updateCountLabels, with these same lists.
        if (acceptList.getAdapter() != null && AppUtils.isNotEmpty(acceptItems)) {
            ((RequestAdapter) acceptList.getAdapter()).updateItems(acceptItems);
        }
        if (editList.getAdapter() != null && AppUtils.isNotEmpty(editItems)) {
            ((RequestAdapter) editList.getAdapter()).updateItems(editItems);
        }
        if (expenseList.getAdapter() != null && AppUtils.isNotEmpty(expenseItems)) {
            ((RequestAdapter) expenseList.getAdapter()).updateItems(expenseItems);
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline refresh shows a snackbar and stops the spinner after 300 ms, using a
                // Handler on the current thread's looper.
                if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                    MainActivity.this.loadDashboard();
                } else {
                    AppUtils.showSnackbar(MainActivity.this, MainActivity.this.getString(R.string.error_in_connection), Snackbar.LENGTH_SHORT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.stopRefreshing();
                        }
                    }, 300L);
                }
            }
        });
    }

    /**
     * The project row opens the picker over the projects field. Each show-all label clears
     * needsRefresh and opens ListRequestActivity with the matching ReviewKind name under q6, so
     * returning reloads the dashboard.
     */
    private void setupClickListeners(final Context context) {
        projectSelector.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.showProjectPicker(MainActivity.this.projects, context);
            }
        });
        acceptShowAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.needsRefresh = false;
                Intent intent = new Intent(MainActivity.this, ListRequestActivity.class);
                intent.putExtra("q6", ReviewKind.ACCEPT.name());
                MainActivity.this.startActivity(intent);
            }
        });
        editShowAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.needsRefresh = false;
                Intent intent = new Intent(MainActivity.this, ListRequestActivity.class);
                intent.putExtra("q6", ReviewKind.EDIT.name());
                MainActivity.this.startActivity(intent);
            }
        });
        expenseShowAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.needsRefresh = false;
                Intent intent = new Intent(MainActivity.this, ListRequestActivity.class);
                intent.putExtra("q6", ReviewKind.EXPENSE.name());
                MainActivity.this.startActivity(intent);
            }
        });
    }

    private void startLoadingAnimation() {
        // The animation is loaded from the asset path first_data/f3 and repeats without end until
        // ProjectSummaryCallback cancels it.
        loadingAnimation.setAnimation("first_data/f3");
        loadingAnimation.playAnimation();
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
    }

    /**
     * Each infoProject value is turned into a string, passed through AppUtils.formatPrice and
     * placed into its template. The total price goes into rial_, the two unit counts into unit_,
     * and the two meter sums into meter_.
     */
    final void showProjectSummary(ProjectResponse response) {
        totalPrice.setText(String.format(getString(R.string.rial_), AppUtils.formatPrice(String.valueOf(response.infoProject.sumPrice), this)));
        soldUnitCount.setText(String.format(getString(R.string.unit_), AppUtils.formatPrice(String.valueOf(response.infoProject.countUnitSold), this)));
        remainingUnitCount.setText(String.format(getString(R.string.unit_), AppUtils.formatPrice(String.valueOf(response.infoProject.countRemainingUnit), this)));
        soldMeterSum.setText(String.format(getString(R.string.meter_), AppUtils.formatPrice(String.valueOf(response.infoProject.sumMeterUnitSold), this)));
        remainingMeterSum.setText(String.format(getString(R.string.meter_), AppUtils.formatPrice(String.valueOf(response.infoProject.sumMeterRemainingUnit), this)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The layout comes before initViews' lookups, initViews before
        // updateCountLabels' adapters, and the click listeners last, because they need the
        // show-all views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBase();
        initViews();
        finishInit();
        updateCountLabels();
        setupClickListeners(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload when coming back from a screen opened from here.
        if (!needsRefresh) {
            loadDashboard();
        }
    }

    /**
     * Each type is checked on its own. NewUpdate loads settings and then opens the update screen.
     * Logout clears every preference scope, resets settings, closes this task's activities, starts
     * SplashScreenActivity and shows a toast.
     */
    public void onMenuItemClick(MenuItem selectedItem) {
        if (selectedItem.type.equals(MenuItem.MenuType.NewUpdate)) {
            AppUtils.loadSettings(session);
            AppUtils.openUpdateActivity(MainActivity.this);
        }
        if (selectedItem.type.equals(MenuItem.MenuType.Logout)) {
            session.getPrefs().clear(PrefsStore.PrefScope.All);
            AppUtils.resetSettings(session);
            finishAffinity();
            startActivity(new Intent(MainActivity.this, SplashScreenActivity.class));
            Toast.makeText(this, getString(R.string.logout_successfull), Toast.LENGTH_SHORT).show();
        }
        if (selectedItem.type.equals(MenuItem.MenuType.Setting)) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    /**
     * Called by the dashboard callbacks and by the offline refresh path to hide the swipe spinner.
     */
    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }
}
