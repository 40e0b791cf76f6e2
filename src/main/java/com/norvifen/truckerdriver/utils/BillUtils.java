/*
 * Turns wallet transaction records into display parts for a bill list: a colored type label, a
 * colored signed amount, a withdrawal status string and an icon resource. The text methods read
 * strings and colors through the Context stored by init, so init must run first; getShowMessage
 * and getShowValue throw a NullPointerException when it has not. Each method switches on the
 * record's type with its own groupings, so a type can share a label with others yet get a
 * different sign or icon. getBillShowIcon is static and needs no init.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.TKWalletDetail;
import com.jalvalor.sdk.TKWalletUsage;

import java.text.DecimalFormat;

public class BillUtils {
    private Context mContext;
    private int mIncreaseColor;
    private int mReduceColor;

    public BillUtils() {
    }

    /**
     * Both colors are resolved once here and reused by every later call.
     */
    public void init(Context context) {
        this.mContext = context;
        this.mIncreaseColor = this.mContext.getResources().getColor(R.color.color1);
        this.mReduceColor = this.mContext.getResources().getColor(R.color.color1);
    }

    /**
     * A null detail gives an empty string instead of an exception. The chosen color spans the
     * whole label, from 0 to its length.
     */
    public CharSequence getShowMessage(TKWalletDetail tkWalletDetail) {
        if (this.mContext == null) {
            throw new NullPointerException(" mContext is null ; 请先执行 BillUtils.init() ");
        } else if (tkWalletDetail == null) {
            return "";
        } else {
            StringBuilder stringBuffer = new StringBuilder();
            int resultColor = this.mIncreaseColor;
            switch(tkWalletDetail.getType()) {
                case PHONE_CHARGE:
                    // The phone-charge label is a format string filled with the signed-in user's
                    // username.
                    stringBuffer.append(String.format(this.mContext.getString(R.string.mywallet_type_phone_charge), TKUser.getCurrentUser().getUsername()));
                    resultColor = this.mReduceColor;
                    break;
                case WITHDRAWAL:
                    stringBuffer.append(this.mContext.getString(R.string.mywallet_type_withdraw));
                    resultColor = this.mReduceColor;
                    break;
                case WITHDRAWAL_REFOUND:
                case REFOUND:
                    stringBuffer.append(this.mContext.getString(R.string.mywallet_type_refound));
                    resultColor = this.mIncreaseColor;
                    break;
                case RED_PACKET:
                    stringBuffer.append(this.mContext.getString(R.string.mywallet_type_red_packet));
                    resultColor = this.mIncreaseColor;
                    break;
                case TASK:
                    stringBuffer.append(this.mContext.getString(R.string.mywallet_type_task));
                    resultColor = this.mIncreaseColor;
                    break;
                case CHARGE:
                    stringBuffer.append(this.mContext.getString(R.string.charge_account));
                    resultColor = this.mIncreaseColor;
                    break;
                // The label follows the amount's sign: a positive int value picks the receivables
                // text, zero or negative the transfer text; getBillShowIcon makes the same split.
                case TRANSFER:
                    if (tkWalletDetail.getAmount().intValue() > 0) {
                        stringBuffer.append(this.mContext.getString(R.string.forum_menu_receivables));
                    } else {
                        stringBuffer.append(this.mContext.getString(R.string.transfer_accounts));
                    }

                    resultColor = this.mIncreaseColor;
                    break;
                case FARE:
                case FLEET_FARE:
                case FLEET_FARE_FC:
                case TRUCKER_WITHDRAW_FARE:
                case TRUCKER_WITHDRAW_FLEET_FARE:
                    stringBuffer.append(this.mContext.getString(R.string.freight));
                    resultColor = this.mIncreaseColor;
                    break;
                case OFFICIAL_CHARGE:
                    stringBuffer.append(this.mContext.getString(R.string.office_charge));
                    resultColor = this.mIncreaseColor;
                    break;
                // Bonus sets no color and keeps the increase color chosen before the switch.
                case BONUS:
                    stringBuffer.append(this.mContext.getString(R.string.bonus));
                    break;
                case TAX_CHARGE:
                    stringBuffer.append(this.mContext.getString(R.string.tax_change));
                    resultColor = this.mIncreaseColor;
                    break;
                case SERVICE_CHARGE:
                    stringBuffer.append(this.mContext.getString(R.string.service_charge));
                    resultColor = this.mIncreaseColor;
                    break;
                case COLLECT_FARE:
                case COLLECT_FLEET_FARE:
                case TRUCKER_WITHDRAW_COLLECT_FARE:
                case TRUCKER_WITHDRAW_FLEET_COLLECT_FARE:
                    stringBuffer.append(this.mContext.getString(R.string.transport_price_collection));
                    resultColor = this.mIncreaseColor;
                    break;
                case OFFICIAL_WITHHOLD:
                    stringBuffer.append(this.mContext.getString(R.string.guanfnagkoukuan));
                    resultColor = this.mIncreaseColor;
                    break;
                // Any type not listed above, UNKNOWN included, gets the unknown label and a fixed
                // color instead of either configured one.
                default:
                    stringBuffer.append(this.mContext.getString(R.string.mywallet_type_unknown));
                    resultColor = -16777216;
            }

            int len = stringBuffer.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuffer.toString());
            spannableStringBuilder.setSpan(new ForegroundColorSpan(resultColor), 0, len, 33);
            return spannableStringBuilder;
        }
    }

    /**
     * Builds a sign prefix followed by the amount with two decimals, all in one color; a null
     * amount shows as 0.00. Example: if UnitUtils.dividendDouble returns 12.5 for a fare, the text
     * is "+12.50".
     */
    public CharSequence getShowValue(TKWalletDetail walletDetail) {
        if (this.mContext == null) {
            throw new NullPointerException(" mContext is null ; 请先执行 BillUtils.init() ");
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            StringBuilder stringBuffer = new StringBuilder();
            int resultColor = this.mIncreaseColor;
            double aFloat = walletDetail.getAmount() != null ? UnitUtils.dividendDouble(walletDetail.getAmount().longValue(), 100) : 0.0D;
            switch(walletDetail.getType()) {
                case PHONE_CHARGE:
                    stringBuffer.append("-");
                    resultColor = this.mReduceColor;
                    break;
                // No prefix here: any minus sign comes only from the formatted amount itself.
                case WITHDRAWAL:
                    stringBuffer.append("");
                    resultColor = this.mReduceColor;
                    break;
                // Plus only for positive amounts; a negative amount shows the formatter's own
                // minus and zero shows no sign, as 0.00.
                case OFFICIAL_CHARGE:
                    if (aFloat > 0.0D) {
                        stringBuffer.append("+");
                    }

                    resultColor = this.mIncreaseColor;
                    break;
                case REFOUND:
                    stringBuffer.append("+");
                    resultColor = this.mIncreaseColor;
                    break;
                case RED_PACKET:
                    stringBuffer.append("+");
                    resultColor = this.mIncreaseColor;
                    break;
                case TASK:
                    stringBuffer.append("+");
                    resultColor = this.mIncreaseColor;
                    break;
                case CHARGE:
                    stringBuffer.append("+");
                    resultColor = this.mIncreaseColor;
                    break;
                case FARE:
                case FLEET_FARE:
                case FLEET_FARE_FC:
                case TRUCKER_WITHDRAW_FARE:
                case TRUCKER_WITHDRAW_FLEET_FARE:
                    stringBuffer.append("+");
                    resultColor = this.mIncreaseColor;
                    break;
                // Tax and service charges get a minus prefix but still use the increase color.
                case TAX_CHARGE:
                    stringBuffer.append("-");
                    resultColor = this.mIncreaseColor;
                    break;
                case SERVICE_CHARGE:
                    stringBuffer.append("-");
                    resultColor = this.mIncreaseColor;
                    break;
                case COLLECT_FARE:
                case COLLECT_FLEET_FARE:
                case TRUCKER_WITHDRAW_COLLECT_FARE:
                case TRUCKER_WITHDRAW_FLEET_COLLECT_FARE:
                    stringBuffer.append("+");
                    resultColor = this.mIncreaseColor;
                    break;
                // OFFICIAL_WITHHOLD, UNKNOWN and the default branch (which takes TRANSFER,
                // WITHDRAWAL_REFOUND and BONUS) add no prefix.
                case OFFICIAL_WITHHOLD:
                    resultColor = this.mIncreaseColor;
                    break;
                case UNKNOWN:
                    resultColor = this.mIncreaseColor;
                    break;
                default:
                    resultColor = this.mIncreaseColor;
            }

            // The pattern "0.00" always prints two decimals and at least one integer digit,
            // rounding half-even by default: 3.0 becomes 3.00 and 0.125 becomes 0.12.
            stringBuffer.append(df.format(aFloat));
            int len = stringBuffer.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuffer.toString());
            spannableStringBuilder.setSpan(new ForegroundColorSpan(resultColor), 0, len, 33);
            return spannableStringBuilder;
        }
    }

    /**
     * Returns "" when ValidUtils.isValid rejects the detail or its usage, or when the usage has no
     * status. It has no init check, so mContext must be set before any status is looked up.
     */
    public String getStatus(TKWalletDetail walletDetail) {
        String mStatus = "";
        TKWalletUsage.TKWalletUsageStatus status = null;
        if (ValidUtils.isValid(walletDetail) && ValidUtils.isValid(walletDetail.getUsage())) {
            status = walletDetail.getUsage().getStatus();
        }

        if (status != null) {
            switch(status) {
                case PROCESS:
                    mStatus = this.mContext.getString(R.string.withdraw_status_process);
                    break;
                case FAIL:
                    mStatus = this.mContext.getString(R.string.withdraw_status_fail);
                    break;
                case SUCCESS:
                    mStatus = this.mContext.getString(R.string.withdraw_status_success);
                    break;
                // Statuses beyond the three listed return a fixed literal rather than a string
                // resource.
                default:
                    mStatus = "未知操作";
            }
        }

        return mStatus;
    }

    /**
     * Static, so no init is needed; a null detail and any unlisted type, such as BONUS or UNKNOWN,
     * fall back to the unknown icon.
     */
    public static int getBillShowIcon(TKWalletDetail walletDetail) {
        int result = R.drawable.icon_bill_unknown;
        if (walletDetail == null) {
            return R.drawable.icon_bill_unknown;
        } else {
            switch(walletDetail.getType()) {
                // Phone charge and official charge share the expenditure icon, while getShowValue
                // gives official charges a plus sign when the amount is positive.
                case PHONE_CHARGE:
                case OFFICIAL_CHARGE:
                    result = R.drawable.icon_bill_expenditure;
                    break;
                case WITHDRAWAL:
                    walletDetail.getUsage();
                    result = R.drawable.icon_tixian;
                    break;
                case WITHDRAWAL_REFOUND:
                case REFOUND:
                    result = R.drawable.icon_bill_refund;
                    break;
                case RED_PACKET:
                    result = R.drawable.icon_bill_red;
                    break;
                case TASK:
                    result = R.drawable.icon_bill_income;
                    break;
                case CHARGE:
                    result = R.drawable.icon_my_charge;
                    break;
                // Same sign split as getShowMessage: a positive int value shows the accept-money
                // icon, otherwise the transfer icon.
                case TRANSFER:
                    if (walletDetail.getAmount().intValue() > 0) {
                        result = R.drawable.icon_accept_money;
                    } else {
                        result = R.drawable.icon_transfer_account;
                    }
                    break;
                case FARE:
                case FLEET_FARE:
                case FLEET_FARE_FC:
                case TRUCKER_WITHDRAW_FARE:
                case TRUCKER_WITHDRAW_FLEET_FARE:
                    result = R.drawable.order_price;
                    break;
                case SERVICE_CHARGE:
                    result = R.drawable.icon_my_service;
                    break;
                case TAX_CHARGE:
                    result = R.drawable.icon_my_tax;
                    break;
                case COLLECT_FARE:
                case COLLECT_FLEET_FARE:
                case TRUCKER_WITHDRAW_FLEET_COLLECT_FARE:
                case TRUCKER_WITHDRAW_COLLECT_FARE:
                    result = R.drawable.icon_price_dai;
                    break;
                case OFFICIAL_WITHHOLD:
                    result = R.drawable.icon_bill_official_charge;
                    break;
                default:
                    result = R.drawable.icon_bill_unknown;
            }

            return result;
        }
    }
}
