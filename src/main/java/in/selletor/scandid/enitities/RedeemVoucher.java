/*
 * Bundles the details of one voucher to redeem as public strings, set once by the constructor.
 */
package in.selletor.scandid.enitities;

public class RedeemVoucher {

    public String voucherCode, voucherStore, voucherPin, voucherValue, additionalDetails, storeLink;

    // constructor
    public RedeemVoucher(String voucherCode, String storeName, String pin, String value, String additionalDetails, String storeLink){
        this.voucherCode = voucherCode;
        // The storeName argument is stored as voucherStore.
        this.voucherStore = storeName;
        this.voucherPin = pin;
        this.voucherValue = value;
        this.additionalDetails = additionalDetails;
        this.storeLink = storeLink;
    }
}
