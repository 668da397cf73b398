/*
 * Shows an update message read from stored settings and a list of download markets fetched from
 * the server. onCreate binds the views and the progress overlay, attaches an AppDownloadAdapter
 * over an empty market list, and then starts loadMarkets. Tapping a market hands its url and
 * typeClick to LinkOpener. A failed fetch offers a retry, and a successful one replaces the
 * adapter's rows.
 */
package com.evlerix.manager.rsaze.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AppDownloadAdapter;
import app.response.MarketResponse;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.LinkOpener;
import com.evlerix.manager.rsaze.utility.PrefsStore;

import listener.ActionListener;

import network.RequestHolder;

import request.BaseRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Shows the stored update message and the markets the new version can be downloaded from.
 */
public class UpdateActivity extends BaseActivity {
    TextView messageView;
    RecyclerView marketList;
    /**
     * Starts empty and is the list given to the adapter; rows arrive later through the adapter's
     * setItems.
     */
    ArrayList<MarketResponse.Market> markets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initBase();
        messageView = findViewById(R.id.upda_tv_message);
        marketList = findViewById(R.id.upda_rv_markets);
        finishInit();
        // The message comes from key b3 in the SETTING scope and is empty when that key was never
        // stored.
        messageView.setText(session.getPrefs().get(PrefsStore.PrefScope.SETTING, "b3", ""));
        marketList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        marketList.setAdapter(new AppDownloadAdapter(this, markets, new AppDownloadAdapter.OnDownloadClickListener() {
            @Override
            public void onItemClick(MarketResponse.Market market, int position) {
                // typeClick sets the action type on ActionType.NONE before LinkOpener opens the
                // url. This activity and the list are passed along as well.
                LinkOpener.openLink(UpdateActivity.this, market.url, LinkOpener.ActionType.NONE.setStrType(market.typeClick), UpdateActivity.this, marketList);
            }
        }));
        loadMarkets();
    }

    private void loadMarkets() {
        final RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("markets");
        }}, new BaseRequest(), session);
        // A null holder means no call is made and no progress overlay appears.
        if (requestHolder == null) return;
        session.showProgress();
        requestHolder.call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (session.isTargetAttached()) {
                    // Cancelling does nothing, so the screen keeps whatever markets it already
                    // shows.
                    AppUtils.showConfirmDialog(session, getString(R.string.error_connecting_to_server), new ActionListener() {
                        @Override
                        public void onConfirm() {
                            loadMarkets();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String responseBody = AppUtils.handleResponse(requestHolder, session, response);
                if (AppUtils.isNotBlank(responseBody)) {
                    MarketResponse reply;
                    try {
                        reply = AppUtils.newDateGson().fromJson(responseBody, MarketResponse.class);
                    } catch (Exception e) {
                        // On a parse failure only the toast appears, and the list stays as it was.
                        AppUtils.showProblemToast(session);
                        return;
                    }
                    // A reply with no markets field leaves the current rows in place. Otherwise,
                    // setItems on the adapter replaces them.
                    if (reply.markets != null) {
                        ((AppDownloadAdapter) marketList.getAdapter()).setItems(reply.markets);
                    }
                }
            }
        });
    }
}
