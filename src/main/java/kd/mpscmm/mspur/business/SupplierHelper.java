/*
 * Reads defaults and business-function rules from a supplier record. The default address is
 * queried from bd_address and the default linkman is chosen from the supplier's linkman entries.
 * Settlement type, settlement currency and the deliver, invoice and receiving suppliers come from
 * reference fields on the supplier, and the settlement type falls back to a global default. The
 * bizfunction string drives both the LIKE filters for supplier lookups and validBizFunction's
 * substring check. Most accessors return null or false for a null supplier.
 */
package kd.mpscmm.mspur.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.mspur.common.enums.SupplierFunction;

/**
 * 供应商工具类
 */
public class SupplierHelper {
    // 供应商业务功能属性
    public static final String BIZ_FUNCTION_KEY = "bizfunction";
    // 采购冻结
    public static final String PURCHASE_HOLD = "purchasehold";
    // 开票冻结
    public static final String INVOICE_HOLD = "invoicehold";
    // 付款冻结
    public static final String PAY_HOLD = "payhold";
    // 供应商默认交货方属性
    public static final String DELIVER_SUPPLIER_KEY = "deliversupplierid";
    // 供应商默认开票方属性
    public static final String INVOICE_SUPPLIER_KEY = "invoicesupplierid";
    // 供应商默认收货方属性
    public static final String RECEIVING_SUPPLIER_KEY = "receivingsupplierid";
    // 供应商默认结算币别属性
    public static final String SETTLE_CURRENCY_KEY = "settlementcyid";

    public SupplierHelper() {
    }

    /**
     * Returns null when the supplier has no valid address or that address has no detailaddress
     * text.
     */
    public static String getDefaultAddressString(DynamicObject supplier) {
        ILocaleString defaultAddress = getDefaultAddressLocaleString(supplier);
        if (defaultAddress != null) {
            return defaultAddress.toString();
        } else {
            return null;
        }
    }

    public static ILocaleString getDefaultAddressLocaleString(DynamicObject supplier) {
        return getDetailAddress(getDefaultAddress(supplier));
    }

    /**
     * Loads only id, default and invalid, since detailaddress isn't needed for the ID.
     */
    public static Long getDefaultAddressId(DynamicObject supplier) {
        DynamicObject defaultAddress = getDefaultAddress(supplier, "id,default,invalid");
        if (defaultAddress == null) {
            return null;
        } else {
            return defaultAddress.getLong("id");
        }
    }

    /**
     * Queries non-invalid bd_address rows for this supplier, ordered by default desc and capped at
     * one row. A row flagged as default therefore comes first; failing that, another valid address
     * is returned. A null supplier or blank primary key skips the query. selectProperties must
     * include every field the caller reads.
     */
    public static DynamicObject getDefaultAddress(DynamicObject supplier, String selectProperties) {
        if (supplier != null && StringUtils.isNotBlank(supplier.getPkValue())) {
            // The primary key is turned into text, so supplierid is matched against its string
            // form.
            QFilter supplierId = new QFilter("supplierid", "=", supplier.getPkValue().toString());
            QFilter invalid = new QFilter("invalid", "=", false);
            DynamicObject[] load = BusinessDataServiceHelper.load("bd_address", selectProperties, new QFilter[]{supplierId, invalid}, "default desc", 1);
            if (load != null && load.length > 0) {
                return load[0];
            }
        }

        return null;
    }

    public static DynamicObject getDefaultAddress(DynamicObject supplier) {
        return getDefaultAddress(supplier, "id,default,invalid,detailaddress");
    }

    /**
     * Loads the full bd_supplierlinkman record from the cache by ID, not the entry row.
     */
    public static DynamicObject getDefaultLinkMan(DynamicObject supplier) {
        Long defaultLinkManId = getDefaultLinkManId(supplier);
        if (defaultLinkManId == null) {
            return null;
        } else {
            return BusinessDataServiceHelper.loadSingleFromCache(defaultLinkManId, "bd_supplierlinkman");
        }
    }

    /**
     * Walks entry_linkman once, and the first valid row flagged isdefault_linkman wins at once.
     * Otherwise the first valid row seen is kept: [A invalid, B valid, C default] gives C, [A
     * invalid, B valid] gives B, and all invalid gives null.
     */
    public static Long getDefaultLinkManId(DynamicObject supplier) {
        if (supplier == null) {
            return null;
        } else {
            Long defaultLinkManId = null;
            DynamicObjectCollection linkmans = supplier.getDynamicObjectCollection("entry_linkman");

            for (DynamicObject linkman : linkmans) {
                boolean isDefault = linkman.getBoolean("isdefault_linkman");
                boolean invalid = linkman.getBoolean("invalid");
                if (isDefault && !invalid) {
                    return (Long)linkman.getPkValue();
                }

                if (defaultLinkManId == null && !invalid) {
                    defaultLinkManId = (Long)linkman.getPkValue();
                }
            }

            return defaultLinkManId;
        }
    }

    public static Long getDefaultSettleTypeId(DynamicObject supplier) {
        DynamicObject settleType = getDefaultSettleType(supplier);
        if (settleType == null) {
            return null;
        } else {
            return (Long)settleType.getPkValue();
        }
    }

    /**
     * Uses the supplier's settlementtypeid when set. Otherwise, including for a null supplier, it
     * loads from cache the bd_settlementtype record marked isdefault with enable "1".
     */
    public static DynamicObject getDefaultSettleType(DynamicObject supplier) {
        if (supplier != null) {
            DynamicObject settleType = supplier.getDynamicObject("settlementtypeid");
            if (settleType != null) {
                return settleType;
            }
        }

        QFilter isDefault = new QFilter("isdefault", "=", true);
        QFilter isEnable = new QFilter("enable", "=", "1");
        QFilter filter = isDefault.and(isEnable);
        return BusinessDataServiceHelper.loadSingleFromCache("bd_settlementtype", "id,isdefault,enable", filter.toArray());
    }

    public static DynamicObject getDefaultSettleCurrency(DynamicObject supplier) {
        if (supplier == null) {
            return null;
        } else {
            return supplier.getDynamicObject("settlementcyid");
        }
    }

    /**
     * The three private getters read the fields named by the *_KEY constants, and getOtherSupplier
     * is their only caller.
     */
    private static DynamicObject getDefaultReceiveSupplier(DynamicObject supplier) {
        if (supplier == null) {
            return null;
        } else {
            return supplier.getDynamicObject("receivingsupplierid");
        }
    }

    private static DynamicObject getDefaultInvoiceSupplier(DynamicObject supplier) {
        if (supplier == null) {
            return null;
        } else {
            return supplier.getDynamicObject("invoicesupplierid");
        }
    }

    private static DynamicObject getDefaultDeliverSupplier(DynamicObject supplier) {
        if (supplier == null) {
            return null;
        } else {
            return supplier.getDynamicObject("deliversupplierid");
        }
    }

    public static ILocaleString getDetailAddress(DynamicObject address) {
        return address == null ? null : address.getLocaleString("detailaddress");
    }

    /**
     * The key must equal DELIVER_SUPPLIER_KEY, INVOICE_SUPPLIER_KEY or RECEIVING_SUPPLIER_KEY; any
     * other key, or null, gives null.
     */
    public static DynamicObject getOtherSupplier(DynamicObject supplier, String otherSupplierKey) {
        if (otherSupplierKey == null) {
            return null;
        } else {
            switch (otherSupplierKey) {
                case "deliversupplierid":
                    return getDefaultDeliverSupplier(supplier);
                case "invoicesupplierid":
                    return getDefaultInvoiceSupplier(supplier);
                case "receivingsupplierid":
                    return getDefaultReceiveSupplier(supplier);
                default:
                    return null;
            }
        }
    }

    public static Long getOtherSupplierId(DynamicObject supplier, String otherSupplierKey) {
        DynamicObject otherSupplier = getOtherSupplier(supplier, otherSupplierKey);
        if (otherSupplier != null) {
            return (Long)otherSupplier.getPkValue();
        } else {
            return null;
        }
    }

    /**
     * Each of these four builds QFilter.like on bizfunction with one SupplierFunction value, and
     * PoTplHelper.getSupplierFilter picks among them by field key.
     */
    public static QFilter getPurchaseFilter() {
        return QFilter.like("bizfunction", SupplierFunction.PURCHASE.getValue());
    }

    public static QFilter getInvoiceFilter() {
        return QFilter.like("bizfunction", SupplierFunction.INVOICE.getValue());
    }

    public static QFilter getReceiveFilter() {
        return QFilter.like("bizfunction", SupplierFunction.RECEIVE.getValue());
    }

    public static QFilter getDeliverFilter() {
        return QFilter.like("bizfunction", SupplierFunction.DELIVER.getValue());
    }

    /**
     * Returns false for a null supplier, bizfunction or function. Otherwise it checks whether the
     * stored string contains the function's value as a substring.
     */
    public static boolean validBizFunction(DynamicObject supplier, SupplierFunction function) {
        if (supplier == null) {
            return false;
        } else {
            String bizFunction = getBizFunction(supplier);
            if (bizFunction == null) {
                return false;
            } else {
                return function != null && bizFunction.contains(function.getValue());
            }
        }
    }

    public static boolean isPurchaseHold(DynamicObject supplier) {
        return supplier != null && supplier.getBoolean("purchasehold");
    }

    /**
     * Sets each named field on dynamicObject to defaultValue only where it is null, so existing
     * values stay. Null keys are skipped, a null key array does nothing, and dynamicObject must be
     * non-null.
     */
    public static void nullToDefault(DynamicObject dynamicObject, DynamicObject defaultValue, String... supplierKeys) {
        if (supplierKeys != null) {
            for (String supplierKey : supplierKeys) {
                if (supplierKey != null && dynamicObject.getDynamicObject(supplierKey) == null) {
                    dynamicObject.set(supplierKey, defaultValue);
                }
            }

        }
    }

    private static String getBizFunction(DynamicObject supplier) {
        return supplier.getString("bizfunction");
    }
}
