/*
 * Shows a selectable list of bank cards as a fragment that slides in and out, filling the list
 * from the CardListView callbacks of a CardPresenter. onViewCreated reads fromPage and orderCode
 * from the arguments and builds the RecyclerView and adapter, and onResume asks the presenter for
 * data. showBankCards then splits the cards by type and regroups them in an order that depends on
 * fromPage before handing them to the adapter. fromPage also picks the title, the slide direction
 * and whether a dimmed backdrop fades in.
 */
package app.payverify;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;

import finance.bankcard.picker.CardListAdapter;

import paymentui.BaseFragment;
import paymentui.PageTitleInfo;

import contract.CardListView;
import contract.CardPresenter;

import java.util.ArrayList;

import log3.LogHelper;

import model.BankCardItem;
import model.CardListData;

import pingback.PingbackBuilder;

import pay.bindcard.PartnerDataPresenter;

import util.ResourceUtil;

public class BankCardListFragment extends BaseFragment implements CardListView {
    public static final String TAG = BankCardListFragment.class.getSimpleName();
    public CardListAdapter cardAdapter;
    public RecyclerView cardRecyclerView;
    public String fromPage;
    public String orderCode = "";
    public CardPresenter presenter;
    public LinearLayout topMaskLayout;

    @Override
    public String getPartner() {
        // With no arguments the result is "", but a Bundle without "partner" makes getString
        // return null.
        String str = "";
        if (getArguments() != null) {
            str = getArguments().getString("partner");
        }
        return str;
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter is passed as the PageTitleInfo, so the CardPresenter in use must also be a
        // PageTitleInfo.
        updateTitle(this.presenter, "");
        setupCardList();
    }

    @Override
    public void updateTitle(PageTitleInfo pageTitleInfo, String str) {
        super.updateTitle(pageTitleInfo, str);
        LogHelper.logInfo(TAG, "fromPage: " + this.fromPage);
        String str2 = this.fromPage;
        // 65535 marks "no match", so a fromPage outside the four known values leaves the title
        // unchanged.
        char c = 65535;
        // Each case compares the String hash first and then confirms with equals, mapping fromPage
        // to an index from 0 to 3.
        switch (str2.hashCode()) {
            case -684238127:
                if (str2.equals("from_withdraw")) {
                    c = 0;
                    break;
                }
                break;
            case 1053536322:
                if (str2.equals("from_bank_set_or_reset_pwd")) {
                    c = 1;
                    break;
                }
                break;
            case 1355055062:
                if (str2.equals("from_recharge")) {
                    c = 2;
                    break;
                }
                break;
            case 1699557966:
                if (str2.equals("from_bank_card_pay")) {
                    c = 3;
                    break;
                }
                break;
        }
        // from_withdraw gets the debit-card title, from_recharge the bank-card title, and the two
        // other pages share the generic choose-card title.
        if (c == 0) {
            setTitle(getString(R.string.p_w_choose_debit_card));
        } else if (c == 1) {
            setTitle(getString(R.string.p_w_choose_card));
        } else if (c == 2) {
            setTitle(getString(R.string.p_w_choose_bank_card));
        } else if (c == 3) {
            setTitle(getString(R.string.p_w_choose_card));
        }
    }

    @Override
    public void showBankCards(CardListData cardListData) {
        // The list replaces any empty view left by an earlier showError.
        dismissDialogs();
        hideEmptyView();
        bindCardData(cardListData);
    }

    @Override
    public void showError(String str) {
        dismissDialogs();
        showErrorToast(str);
        // The retry listener hides the empty view and asks the presenter again, whose answer comes
        // back through showBankCards or showError.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BankCardListFragment.this.hideEmptyView();
                BankCardListFragment.this.presenter.getData();
            }
        });
    }

    @Override
    public void goBack() {
        // Only shows the loading dialog; this fragment does no navigation here.
        showLoadingDialog();
    }

    // Splits the cards into credit cards and other cards before regrouping them
    public final void bindCardData(CardListData cardListData) {
        ArrayList<BankCardItem> arrayList = cardListData.cards;
        // With a null or empty cards list the split is skipped, so creditCards and debitCards keep
        // whatever they already held and the list is rebuilt from them.
        if (arrayList != null && arrayList.size() > 0) {
            cardListData.creditCards.clear();
            cardListData.debitCards.clear();
            for (int i = 0; i < cardListData.cards.size(); i++) {
                BankCardItem bankCardItem = cardListData.cards.get(i);
                if (bankCardItem.cardType.equals("信用卡")) {
                    cardListData.creditCards.add(bankCardItem);
                } else {
                    cardListData.debitCards.add(bankCardItem);
                }
            }
        }
        // The split must come first, because buildCardGroups clears cards and refills it only from
        // the two sub-lists.
        buildCardGroups(cardListData);
        this.cardAdapter.setCardListData(cardListData);
        this.cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(CardPresenter cardPresenter) {
        if (cardPresenter != null) {
            this.presenter = cardPresenter;
        } else {
            // Falls back to a PartnerDataPresenter bound to this fragment as its view.
            this.presenter = new PartnerDataPresenter(getActivity(), this);
        }
    }

    @Override
    public void applyTheme(boolean z) {
        super.applyTheme(z);
        findViewById(R.id.root_container).setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.f_bg_top_corner_dialog));
        ImageView imageView = (ImageView) findViewById(R.id.phoneTopBack);
        imageView.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.f_icon_close));
        ((TextView) findViewById(R.id.phoneTitle)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        findViewById(R.id.divider_line_title).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.f_divider_line_color));
        findViewById(R.id.sview).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        // The empty-state views get the same light restyle as the rest of the page.
        applyEmptyStyle(getContext());
    }

    public final void applyEmptyStyle(Context context) {
        findViewById(R.id.exception_container).setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
        ((TextView) findViewById(R.id.phoneEmptyText)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_666666));
    }

    public final void buildCardGroups(CardListData cardListData) {
        // Needs arguments to be present. A missing cardId leaves selectedId null.
        cardListData.selectedId = getArguments().getString("cardId");
        if (cardListData.cards == null) {
            cardListData.cards = new ArrayList<>();
        }
        // Example with debit D1 and credit C1: from_bank_card_pay gives [D1, C1, new item],
        // from_bank_set_or_reset_pwd gives [D1, C1], and any other page gives [D1, new item, C1].
        cardListData.cards.clear();
        cardListData.cards.addAll(cardListData.debitCards);
        if ("from_bank_card_pay".equals(this.fromPage)) {
            cardListData.cards.addAll(cardListData.creditCards);
            // A freshly constructed BankCardItem is appended after the credit cards for this page.
            BankCardItem bankCardItem = new BankCardItem();
            cardListData.cards.add(bankCardItem);
        } else if ("from_bank_set_or_reset_pwd".equals(this.fromPage)) {
            cardListData.cards.addAll(cardListData.creditCards);
        } else {
            BankCardItem bankCardItem2 = new BankCardItem();
            cardListData.cards.add(bankCardItem2);
            cardListData.cards.addAll(cardListData.creditCards);
        }
    }

    public final void setupCardList() {
        // A pingback with rpage selectcard_card2nd is sent on every call, and initData calls this
        // again after onViewCreated has.
        PingbackBuilder.create("t", "22").add("rpage", "selectcard_card2nd").send();
        String str = "0";
        // isSetPwd defaults to "0" when the argument is absent.
        if (getArguments().getString("isSetPwd") != null) {
            str = getArguments().getString("isSetPwd");
        }
        this.cardRecyclerView = (RecyclerView) findViewById(R.id.p_w_card_list_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The value 1 is LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1);
        this.cardRecyclerView.setLayoutManager(linearLayoutManager);
        // The host activity must be a WPopBankCardListActivity or this cast fails. Each call
        // builds a new adapter and replaces the previous one.
        this.cardAdapter = new CardListAdapter((WPopBankCardListActivity) getActivity());
        // fromPage, not a card id, is what gets passed here.
        this.cardAdapter.setSelectedCardId(this.fromPage);
        this.cardAdapter.setCardType(str);
        this.cardAdapter.setCardKind(this.orderCode);
        this.cardRecyclerView.setAdapter(this.cardAdapter);
    }

    @Override
    public Animation onCreateAnimation(int i, boolean z, int i2) {
        TranslateAnimation translateAnimation;
        // Type 1 is Animation.RELATIVE_TO_SELF, so 1.0 means one full width or height of the view.
        // On entry from_bank_card_pay slides in from the right and other pages slide up from
        // below.
        if (z) {
            showTopMaskDelayed();
            if ("from_bank_card_pay".equals(this.fromPage)) {
                translateAnimation = new TranslateAnimation(1, 1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);
            } else {
                translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
            }
        } else {
            if (this.topMaskLayout == null) {
                this.topMaskLayout = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            }
            // On exit the backdrop is first made transparent, and the slide reverses the entry
            // direction.
            this.topMaskLayout.setBackgroundColor(0);
            if ("from_bank_card_pay".equals(this.fromPage)) {
                translateAnimation = new TranslateAnimation(1, 0.0f, 1, 1.0f, 1, 0.0f, 1, 0.0f);
            } else {
                translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
            }
        }
        // Both directions last 500 ms.
        translateAnimation.setDuration(500L);
        return translateAnimation;
    }

    // Fades in the dimmed backdrop after the slide-in has started
    public final void showTopMaskDelayed() {
        // Only the first call schedules the fade. Once the exit path has also filled
        // topMaskLayout, later entries skip it.
        if (this.topMaskLayout == null) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            this.topMaskLayout = linearLayout;
            // The 500 ms delay lines up with the length of the slide-in.
            linearLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The check stops the fade once the fragment is no longer active, and
                    // from_bank_card_pay never gets the backdrop.
                    if (BankCardListFragment.this.isActive() && !"from_bank_card_pay".equals(BankCardListFragment.this.fromPage)) {
                        BankCardListFragment.this.topMaskLayout.setBackgroundColor(BankCardListFragment.this.getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(500L);
                        BankCardListFragment.this.topMaskLayout.startAnimation(alphaAnimation);
                    }
                }
            }, 500L);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.f_p_w_bank_card_list_for_pay, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // fromPage and orderCode must be read before setupCardList and the later title update use
        // them.
        this.fromPage = getArguments().getString("fromPage");
        this.orderCode = getArguments().getString("orderCode");
        setupCardList();
        // super.onViewCreated runs after the list is set up here.
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        CardPresenter cardPresenter = this.presenter;
        if (cardPresenter != null) {
            // Data is fetched again on every resume, and a presenter that was never set skips the
            // fetch.
            cardPresenter.getData();
        }
    }
}
