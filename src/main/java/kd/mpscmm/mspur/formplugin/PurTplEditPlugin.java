/*
 * Drives the edit form of a purchase bill with a header and a "billentry" grid: it narrows F7
 * lookup lists, cascades field edits into dependent fields and amounts, spreads a bill-wide
 * discount over the lines, and checks imported data against the user's organization and operator
 * permissions. Field edits arrive in propertyChanged, which dispatches by field name to the
 * change* methods. Those methods write further values through the model, and each write re-enters
 * propertyChanged unless the page-cache flag "stopChange" is "true". Many writes are therefore
 * wrapped in stopChange true/false pairs, so that restoring or clearing a value does not start
 * another cascade. Business type and line type switches finish in confirmCallBack, and the
 * discount operation runs through beforeDoOperation, afterDoOperation and closedCallBack in that
 * order.
 */
package kd.mpscmm.mspur.formplugin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.ClientViewProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.mpscmm.msbd.business.helper.AmountPlanHelper;
import kd.mpscmm.msbd.business.helper.BizTypeHelper;
import kd.mpscmm.msbd.business.helper.CurrencyHelper;
import kd.mpscmm.msbd.business.helper.OperatorGroupFilterHelper;
import kd.mpscmm.msbd.business.helper.OperatorGroupHelper;
import kd.mpscmm.msbd.business.helper.OrgHelper;
import kd.mpscmm.msbd.business.helper.OwnerHelper;
import kd.mpscmm.msbd.common.enums.BillCreTypeEnum;
import kd.mpscmm.msbd.common.enums.ChangeTypeEnum;
import kd.mpscmm.msbd.common.enums.DiscountTypeEnum;
import kd.mpscmm.msbd.common.enums.EnableStatusEnum;
import kd.mpscmm.msbd.common.enums.ExchangeTypeEnum;
import kd.mpscmm.msbd.common.enums.OperatorGrpTypeEnum;
import kd.mpscmm.msbd.common.enums.OwnerTypeEnum;
import kd.mpscmm.msbd.common.enums.PayModeEnum;
import kd.mpscmm.msbd.common.enums.StatusEnum;
import kd.mpscmm.msbd.common.utils.AppCacheUtils;
import kd.mpscmm.msbd.common.utils.BigDecimalUtil;
import kd.mpscmm.msbd.common.utils.BillCreTypeUtils;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.mpscmm.mspur.business.BizCategoryHelper;
import kd.mpscmm.mspur.business.MaterialHelper;
import kd.mpscmm.mspur.business.PoTplHelper;
import kd.mpscmm.mspur.business.PurTplHelper;
import kd.mpscmm.mspur.business.SupplierHelper;

/**
 * One instance serves as the bill plugin, the F7 before/after listener and the grid data-bind
 * listener, so beforeF7Select, afterF7Select and entryGridBindData all read the same model and
 * page cache as the property handlers.
 */
public class PurTplEditPlugin extends AbstractBillPlugIn implements EntryGridBindDataListener, BeforeF7SelectListener, AfterF7SelectListener {

	/**
	 * Captured when the plugin instance is created, not per call; beforeImportData uses it both in
	 * the app-cache key and in the permission lookup.
	 */
	long userId = UserServiceHelper.getCurrentUserId();

	/**
	 * 注册事件
	 * 
	 * @param e
	 *
	 */

	@Override
	public void registerListener(EventObject e) {
		// Each control is wired only when the view returns it, so a layout without that field is
		// skipped rather than failing; every F7 here routes to the single beforeF7Select switch
		// keyed by field name.
		IFormView view = this.getView();
		super.registerListener(e);

		// 采购组
		BasedataEdit operatorGroupEdit = view.getControl("operatorgroup");
		if (operatorGroupEdit != null) {
			operatorGroupEdit.addBeforeF7SelectListener(this);
		}

		// 业务员
		BasedataEdit operatorEdit = view.getControl("operator");
		if (operatorEdit != null) {
			operatorEdit.addBeforeF7SelectListener(this);
		}

		// 业务部门
		BasedataEdit deptEdit = view.getControl("dept");
		if (deptEdit != null) {
			deptEdit.addBeforeF7SelectListener(this);
		}

		// 业务类型
		BasedataEdit bizTypeEdit = view.getControl("biztype");
		if (bizTypeEdit != null) {
			bizTypeEdit.addBeforeF7SelectListener(this);
		}

		// 订货供应商
		BasedataEdit supplierEdit = view.getControl("supplier");
		if (supplierEdit != null) {
			supplierEdit.addBeforeF7SelectListener(this);
		}

		// 订货供应商联系人
		BasedataEdit linkmanEdit = view.getControl("linkman");
		if (linkmanEdit != null) {
			linkmanEdit.addBeforeF7SelectListener(this);
		}

		// 订货供应商收货地址
		BasedataEdit addressF7 = view.getControl("addressf7");
		if (addressF7 != null) {
			addressF7.addBeforeF7SelectListener(this);
		}

		// 供货供应商
		BasedataEdit providerSupplierEdit = view.getControl("providersupplier");
		if (providerSupplierEdit != null) {
			providerSupplierEdit.addBeforeF7SelectListener(this);
		}

		// 供货供应商联系人
		BasedataEdit providerLinkmanEdit = view.getControl("providerlinkman");
		if (providerLinkmanEdit != null) {
			providerLinkmanEdit.addBeforeF7SelectListener(this);
		}

		// 供货供应商收货地址
		BasedataEdit providerAddressF7 = view.getControl("provideraddressf7");
		if (providerAddressF7 != null) {
			providerAddressF7.addBeforeF7SelectListener(this);
		}

		// 收票供应商
		BasedataEdit receiveSupplierEdit = view.getControl("receivesupplier");
		if (receiveSupplierEdit != null) {
			receiveSupplierEdit.addBeforeF7SelectListener(this);
		}

		// 开票供应商
		BasedataEdit invoiceSupplierEdit = view.getControl("invoicesupplier");
		if (invoiceSupplierEdit != null) {
			invoiceSupplierEdit.addBeforeF7SelectListener(this);
		}

		// 行类型
		BasedataEdit lineTypeEdit = view.getControl("linetype");
		if (lineTypeEdit != null) {
			lineTypeEdit.addBeforeF7SelectListener(this);
		}

		// 物料
		BasedataEdit materialEdit = view.getControl("material");
		if (materialEdit != null) {
			materialEdit.addBeforeF7SelectListener(this);
			// The material field is the only one that also gets an after-select listener;
			// afterF7Select depends on this to copy the line type onto extra rows created by a
			// multi-row pick.
			materialEdit.addAfterF7SelectListener(this);
		}

		// 物料主数据
		BasedataEdit materialMasterEdit = view.getControl("materialmasterid");
		if (materialMasterEdit != null) {
			materialMasterEdit.addBeforeF7SelectListener(this);
		}

		// 单位
		BasedataEdit unitEdit = view.getControl("unit");
		if (unitEdit != null) {
			unitEdit.addBeforeF7SelectListener(this);
		}

		// 税目税率
		BasedataEdit taxRateIDEdit = view.getControl("taxrateid");
		if (taxRateIDEdit != null) {
			taxRateIDEdit.addBeforeF7SelectListener(this);
		}
		// 仓库过滤条件
		BasedataEdit warehouse = getView().getControl("warehouse");
		if (warehouse != null) {
			warehouse.addBeforeF7SelectListener(this);
		}
		// 货主过滤条件
		BasedataEdit owner = getView().getControl("owner");
		if (owner != null) {
			owner.addBeforeF7SelectListener(this);
		}
		// 价目表方案
		BasedataEdit priceList = getControl("pricelist");
		if (priceList != null) {
			priceList.addBeforeF7SelectListener(this);
		}

		// 开票业务类型
		BasedataEdit invoiceBizType = this.getControl("invoicebiztype");
		if (invoiceBizType != null) {
			invoiceBizType.addBeforeF7SelectListener(this);
		}

		EntryGrid billEntry = getControl("billentry");
		if (billEntry != null) {
			// Every rebind of the grid calls entryGridBindData, which reapplies the discount rate
			// column scale, because the client-side column editor setting is not kept in the data
			// model.
			billEntry.addDataBindListener(this);
		}

	}

	/**
	 * Runs after the bill data is bound: field and button enablement is set first from the
	 * business status and the amount input source, then the discount rate scale is taken from the
	 * settlement currency (four places when none is set).
	 */
	@Override
	public void afterBindData(EventObject e) {
		// 根据业务状态，设置字段是否可录入、按钮是否可用
		PurTplHelper.setEnableByBizStatus(this.getView());
		// 根据原币/本币/含税来源，设置币别、汇率、汇率类型的录入权限
		PurTplHelper.setEnableByInputAmount(this.getView());

		// 设置折扣率小数位等于结算币精度
		setDiscountRateScale(getModel().getValue("settlecurrency"));
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs e) {

		// Only the "discountamount" operation is checked here; every other operation key passes
		// through untouched.
		AbstractOperate operate = (AbstractOperate) e.getSource();
		String key = operate.getOperateKey();
		switch (key) {
		case "discountamount":
			// 结算币非空
			DynamicObject settleCurrency = (DynamicObject) this.getModel().getValue("settlecurrency");
			// afterDoOperation reads the settlement currency's key without a null check, so
			// cancelling here when it is empty is what keeps that later step from running.
			if (settleCurrency == null) {
				getView().showTipNotification(ResManager.loadKDString("请录入“结算币”。",
						"PurTplEditPlugin_21", "mpscmm-mspur"));
				e.setCancel(true);
				return;
			}
			// 至少存在一行单据体，价税合计+折扣金额>0
			int rowCount = this.getModel().getEntryRowCount("billentry");
			Boolean isHasRow = Boolean.FALSE;
			for (int i = 0; i < rowCount; i++) {
				BigDecimal discountAmount = (BigDecimal) this.getModel().getValue("discountamount", i);
				BigDecimal amountAndTax = (BigDecimal) this.getModel().getValue("amountandtax", i);
				boolean isPresent = (boolean) this.getModel().getValue("ispresent", i);
				if (!isPresent && amountAndTax.add(discountAmount).compareTo(BigDecimal.ZERO) > 0) {
					isHasRow = Boolean.TRUE;
					break;
				}
			}
			if (!isHasRow) {
				getView().showTipNotification(ResManager.loadKDString("“价税合计+折扣额”为0时，不允许录入总折扣额。",
						"PurTplEditPlugin_22", "mpscmm-mspur"));
				e.setCancel(true);
				return;
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs e) {
		String operateKey = e.getOperateKey();

		// Closing or reopening changes the business status, so enablement is recalculated from it;
		// other operations leave the layout alone.
		if ("bizclose".equals(operateKey) || "bizunclose".equals(operateKey)) {
			// 根据业务状态，设置按钮可用
			PurTplHelper.setEnableByBizStatus(this.getView());
		} else if ("discountamount".equals(operateKey)) {
			// Opens the modal discount entry form with the settlement currency key as a custom
			// parameter; the entered total comes back through closedCallBack under the same
			// "mspur_discountamount" id.
			FormShowParameter formShowParameter = new FormShowParameter();
			formShowParameter.setFormId("mspur_discountamount");
			Map<String, Object> customParams = new HashMap<String, Object>(8);
			formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
			DynamicObject settleCurrency = (DynamicObject) this.getModel().getValue("settlecurrency");
			customParams.put("currency", settleCurrency.getPkValue());
			formShowParameter.setCustomParams(customParams);
			formShowParameter.setCloseCallBack(new CloseCallBack(this, "mspur_discountamount"));
			getView().showForm(formShowParameter);
		}
	}

	/**
	 * 新建单据后
	 * 
	 * @param e
	 *
	 */
	@Override
	public void afterCreateNewData(EventObject e) {

		// 初始化单据头的币别、收货组织、采购组织。
		PurTplHelper.initBillInfo(this.getModel());
	}

	/**
	 * 单据体数据加载完成
	 * 
	 * @param e
	 */
	@Override
	public void entryGridBindData(EntryGridBindDataEvent e) {
		// 设置折扣率小数位等于结算币精度
		setDiscountRateScale(getModel().getValue("settlecurrency"));
	}

	/**
	 * 监听值修改事件
	 * 
	 * @param e
	 *
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		// Re-entry guard: any handler that sets "stopChange" to "true" before writing a value
		// makes that write skip all cascades; the flag has to be put back to "false" afterwards or
		// every later user edit is ignored too.
		if ("true".equals(getPageCache().get("stopChange"))) {
			return;
		}
		String fieldName = e.getProperty().getName();

		// Only the first entry of the change set is inspected, and only when it is a real change,
		// so old value, new value and row index all come from that entry.
		if (CommonUtils.isRealChanged(e.getChangeSet()[0])) {
			Object oldValue = e.getChangeSet()[0].getOldValue();
			Object newValue = e.getChangeSet()[0].getNewValue();
			int rowIndex = e.getChangeSet()[0].getRowIndex();

			switch (fieldName) {
			case "operatorgroup":
				changeOperatorGroup(newValue);
				break;
			case "operator":
				changeOperator(newValue);
				break;
			case "billtype":
				changeBillType(newValue);
				break;
			case "biztype":
				changeBizType(oldValue, newValue);
				break;
			// 订货供应商
			case "supplier":
				changeSupplier(newValue);
				break;
			case "addressf7":
				changeAddressF7(newValue, "address");
				break;
			case "providersupplier":
				changeProviderSupplier(newValue);
				break;
			case "provideraddressf7":
				changeAddressF7(newValue, "provideraddress");
				break;
			case "exchangerate":
				changeBillAmount();
				break;
			// 行类型
			case "linetype":
				changeLineType(oldValue, newValue, rowIndex);
				break;
			case "materialgroup":
				changeMaterialGroup(oldValue, newValue, rowIndex);
				break;
			case "material":
				changeMaterial(oldValue, newValue, rowIndex);
				break;
			case "materialmasterid":
				changeMaterialMaster(oldValue, newValue, rowIndex);
				break;
			case "qty":
				changeQty(fieldName, newValue, rowIndex);
				break;
			case "unit":
				// 采购数量，使用单位，基本数量，使用单位
				changeUnit(fieldName, newValue, rowIndex);
				break;
			case "auxqty":
				PurTplHelper.calBillQuantity(fieldName, this.getModel(), rowIndex);
				break;
			case "istax":
				changeInputAmount();
				break;
			case "price":
				changeBillAmount(rowIndex);
				break;
			case "priceandtax":
				changeBillAmount(rowIndex);
				break;
			case "taxrateid":
				changeTaxRateID(newValue, rowIndex);
				break;
			case "taxrate":// 含税单价，单价，数量，折扣率
				this.changeBillAmount(rowIndex);
				break;
			case "discounttype":
			case "discountrate":
				// 折扣类型、折扣(率)改变：判断折扣值合法性，计算含税单价、单价、价税合计、税额、不含税金额
				changeDiscountType(fieldName, oldValue, newValue, rowIndex);
				changeBillAmount(rowIndex);
				break;
			case "discountamount":
				// 折扣额改变：判断折扣值合法性，计算折扣率
				if (changeDiscountAmountInfo(oldValue, rowIndex)) {
					// Amounts are recalculated with the discount rate derived from the amount only
					// when changeDiscountAmountInfo accepted the value; a rejected or non
					// fixed-discount row is not recalculated here.
					changeBillAmount(rowIndex, Boolean.TRUE);
				}
				break;
			case "amount":
			case "amountandtax": {
				this.changeBillAmount(rowIndex);
				break;
			}
			case "ispresent":
				// 是否赠品（现金折扣）
				changeIsPresent(newValue, rowIndex);
				break;
			// This case has no break, so a receiving organization change runs changeEntryRecOrg
			// and then also changeEntryReqOrg on the same row.
			case "entryrecorg":
				changeEntryRecOrg(rowIndex);
			case "entryreqorg":
				changeEntryReqOrg(rowIndex);
				break;
			case "entrysettleorg":// 协同结算组织
				changeEntrySettleOrg(newValue, rowIndex);
				break;
			case "inputamount":
				changeInputAmount();
				break;
			case "entrychangetype":
				// Header totals exclude cancelled rows, so they are resummed when a row moves into
				// or out of the cancel change type; other change type switches leave the totals as
				// they are.
				if (ChangeTypeEnum.isCancel((String) newValue) || ChangeTypeEnum.isCancel((String) oldValue)) {
					updateHeadAmount();
				}
				break;
			case "settlecurrency":
				changeSettleCurrency(newValue);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 录入界面字段F7过滤事件
	 * 
	 * @param e
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {

		IDataModel model = this.getModel();
		// The F7 field name selects the filter. Every field except "org" first requires a
		// purchasing organization, and every field except "org" and "billtype" also requires a
		// bill type; a missing value shows a tip and cancels the lookup.
		String fieldKey = e.getProperty().getName();

		// 采购组织
		DynamicObject org = (DynamicObject) model.getValue("org");
		// 单据类型
		DynamicObject billType = (DynamicObject) this.getModel().getValue("billtype");
		// 判断采购组织
		if (!"org".equals(fieldKey)) {
			// 判断采购组织、单据类型
			if (org == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择采购组织。",
						"PurTplEditPlugin_1", "mpscmm-mspur"));
				e.setCancel(true);
				return;
			} else if (billType == null && !"billtype".equals(fieldKey)) {
				getView().showTipNotification(ResManager.loadKDString("请选择单据类型。",
						"PurTplEditPlugin_2", "mpscmm-mspur"));
				e.setCancel(true);
				return;
			}
		}

		// The purchasing organization key is read after the checks above, which return early for
		// every field but "org" when the organization is empty.
		Long orgId = (Long) org.getPkValue();

		Long currentUserId = UserServiceHelper.getCurrentUserId();
		DynamicObject operator = (DynamicObject) model.getValue("operator");

		DynamicObject bizType = (DynamicObject) model.getValue("biztype");
		ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();

		// Row-level lookups (material, unit, warehouse, owner and the others) use the grid's
		// current row, not a row carried by the event.
		int rowIndex = this.getModel().getEntryCurrentRowIndex("billentry");
		switch (fieldKey) {
		case "biztype":
			// Business types are limited to those configured for this form and bill type in the
			// parameter table; a null list from the helper leaves the lookup unfiltered.
			if (billType != null) {
				List<Long> bizTypeIds = BizTypeHelper.getAllBizTypes(this.getView().getEntityId(),
						(Long) billType.getPkValue(), "pm_billtypeparameter");
				if (bizTypeIds != null) {
					QFilter q1 = new QFilter("id", "in", bizTypeIds);
					showParameter.getListFilterParameter().getQFilters().add(q1);
				}
			}
			break;
		case "operator": {

			// Operators marked invalid are always excluded; the group part of the filter depends
			// on whether operator groups are isolated for this organization and application.
			QFilter invalidFilter = new QFilter("invalid", "=", Boolean.FALSE);

			if (OperatorGroupHelper.isOperatorGroupIsolate(orgId, this.getModel().getDataEntityType().getBizAppNumber())) {
				// 业务员 表体
				QFilter grpFilter = OperatorGroupFilterHelper.getOperatorGroupByUserForAll(
						UserServiceHelper.getCurrentUserId(), org, OperatorGrpTypeEnum.PURCHASEGRP.getValue());
				showParameter.getListFilterParameter().getQFilters().add(grpFilter.and(invalidFilter));

			} else {
				// Without isolation, any operator whose group is one of the organization's
				// purchase groups is listed, whatever the current user.
				List<Long> operatorGroups = OperatorGroupHelper.getAllOperatorGroupByOrg(orgId,
						OperatorGrpTypeEnum.PURCHASEGRP.getValue());
				// 业务员 表体
				QFilter grpFilter = new QFilter("operatorgrpid", "in", operatorGroups);
				showParameter.getListFilterParameter().getQFilters().add(grpFilter.and(invalidFilter));
			}
			break;
		}
		case "operatorgroup": {
			// 如果业务员为空返回 新增无权限问题
			if (operator == null) {
				showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "=", 0));
				break;
			}
			// Purchase groups are limited to the purchase group type and to groups whose member
			// entries contain the selected operator, so the group list follows the operator.
			QFilter q1 = new QFilter("operatorgrouptype", "=", OperatorGrpTypeEnum.PURCHASEGRP.getValue());
			// 业务员
			QFilter q2 = new QFilter("entryentity.id", "=", operator.getPkValue());
			showParameter.getListFilterParameter().getQFilters().add(q1.and(q2));
			break;
		}

		case "dept": {
			// Departments come from the organization helper for this purchasing organization, and
			// the operator user's main organization is appended so that the department
			// changeOperator fills in stays selectable.
			List<Long> deptIDs = OrgHelper.getAllToOrg("15", "01", orgId, true);
			if (operator != null) {
				DynamicObject user = operator.getDynamicObject("operatorid");
				if (user != null) {
					Long userID = (Long) user.getPkValue();
					Long deptID = UserServiceHelper.getUserMainOrgId(userID);
					deptIDs.add(deptID);
				}
			}

			QFilter q1 = new QFilter("id", "in", deptIDs);
			showParameter.getListFilterParameter().getQFilters().add(q1);
			break;
		}
		// 供应商
		case "supplier":
			// 业务类型为空，则提示
			if (bizType == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择业务类型。", "PurTplEditPlugin_3",
						"mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// 商务暂停采购为 否
			QFilter holdFilter = new QFilter("purchasehold", "=", Boolean.FALSE);
			// 启用VMI业务判断供应商
			Long bizTypeID = (Long) bizType.getPkValue();
			// For a VMI business type only VMI-enabled suppliers are listed. The purchase-hold
			// condition is applied only when joined to this filter or to the supplier filter
			// below, so when neither applies no hold filter is added.
			if (BizCategoryHelper.isVMI(bizTypeID)) {
				QFilter qFilter = new QFilter("enablevmi", "=", "1");
				showParameter.getListFilterParameter().getQFilters().add(qFilter.and(holdFilter));
			}
			// 过滤供应商
			QFilter supplierFilter = PoTplHelper.getSupplierFilter(fieldKey);
			if (supplierFilter != null) {
				showParameter.getListFilterParameter().getQFilters().add(supplierFilter.and(holdFilter));
			}
			break;
		case "providersupplier":
		case "invoicesupplier":
		case "receivesupplier":
			if (bizType == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择业务类型。", "PurTplEditPlugin_3",
						"mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// 判断订货供应商不为空
			DynamicObject supplier = (DynamicObject) model.getValue("supplier");
			if (supplier == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择订货供应商。",
						"PurTplEditPlugin_4", "mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// 启用VMI业务判断供应商
			bizTypeID = (Long) bizType.getPkValue();
			// Provider, invoicing and receiving suppliers use the same VMI and supplier filters as
			// the ordering supplier but without the purchase-hold condition, and they also require
			// an ordering supplier.
			if (BizCategoryHelper.isVMI(bizTypeID)) {
				QFilter qFilter = new QFilter("enablevmi", "=", "1");
				showParameter.getListFilterParameter().getQFilters().add(qFilter);

			}
			// 过滤供应商
			supplierFilter = PoTplHelper.getSupplierFilter(fieldKey);
			if (supplierFilter != null) {
				showParameter.getListFilterParameter().getQFilters().add(supplierFilter);
			}
			break;
		case "linkman":
			// 判断订货供应商不为空
			supplier = (DynamicObject) model.getValue("supplier");
			if (supplier == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择订货供应商。",
						"PurTplEditPlugin_4", "mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// 过滤供应商关联的联系人
			List<Long> supplierLinkManIds = supplier.getDynamicObjectCollection("entry_linkman").stream()
					.filter(dym -> !dym.getBoolean("invalid")).map(dym -> dym.getLong("id"))
					.collect(Collectors.toList());
			// Contacts must belong to the supplier and be among its non-invalid linkman entries,
			// so a contact marked invalid on the supplier is hidden even if the contact record
			// itself is valid.
			QFilter suplmFilter = new QFilter("supplierid", "=", supplier.getPkValue());
			QFilter lmids = new QFilter("id", "in", supplierLinkManIds);
			showParameter.getListFilterParameter().getQFilters().add(suplmFilter.and(lmids));
			break;
		case "providerlinkman":
			// 判断供货供应商不为空
			DynamicObject providerSupplier = (DynamicObject) model.getValue("providersupplier");
			if (providerSupplier == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择供货供应商。",
						"PurTplEditPlugin_5", "mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// 过滤供应商关联的联系人
			supplierLinkManIds = providerSupplier.getDynamicObjectCollection("entry_linkman").stream()
					.filter(dym -> !dym.getBoolean("invalid")).map(dym -> dym.getLong("id"))
					.collect(Collectors.toList());
			suplmFilter = new QFilter("supplierid", "=", providerSupplier.getPkValue());
			lmids = new QFilter("id", "in", supplierLinkManIds);
			showParameter.getListFilterParameter().getQFilters().add(suplmFilter.and(lmids));
			break;
		// 收货地址
		case "addressf7":
			// 判断订货供应商不为空
			supplier = (DynamicObject) model.getValue("supplier");
			if (supplier == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择订货供应商。",
						"PurTplEditPlugin_4", "mpscmm-mspur"));
				e.setCancel(true);
				break;
			}

			// The supplier key is compared as a string for the address lookup, and addresses
			// flagged invalid are hidden.
			QFilter supplierid = new QFilter("supplierid", "=", supplier.getPkValue().toString());
			QFilter invalid = new QFilter("invalid", "=", Boolean.FALSE);
			showParameter.getListFilterParameter().getQFilters().add(supplierid.and(invalid));
			break;
		case "provideraddressf7":
			// 判断供货供应商不为空
			providerSupplier = (DynamicObject) model.getValue("providersupplier");
			if (providerSupplier == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择供货供应商。",
						"PurTplEditPlugin_5", "mpscmm-mspur"));
				e.setCancel(true);
				break;
			}

			supplierid = new QFilter("supplierid", "=", providerSupplier.getPkValue().toString());
			invalid = new QFilter("invalid", "=", Boolean.FALSE);
			showParameter.getListFilterParameter().getQFilters().add(supplierid.and(invalid));
			break;
		case "linetype":
			// 业务类型对行类型的控制
			if (bizType == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择业务类型。", "PurTplEditPlugin_3",
						"mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// Line types are restricted to those allowed by the business type; a null list from
			// the helper leaves them unrestricted.
			List<Long> allLineTypes = BizTypeHelper.getAllLineTypes((Long) bizType.getPkValue());
			if (allLineTypes != null) {
				QFilter filter = new QFilter("id", "in", allLineTypes);
				showParameter.getListFilterParameter().getQFilters().add(filter);
			}
			break;
		case "material":

			DynamicObject lineType = (DynamicObject) this.getModel().getValue("linetype", rowIndex);
			// 行类型必录
			if (lineType == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择行类型。", "PurTplEditPlugin_6",
						"mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// 物料根据行类型过滤
			Long bizTypeId = bizType == null ? null : (Long) bizType.getPkValue();
			// Material choices depend on the row's line type, with business type and bill type
			// passed as null when empty; the last helper argument is true for the material field
			// and false for the material master below.
			Long lineTypeId = (Long) lineType.getPkValue();
			Long billTypeId = billType == null ? null : (Long) billType.getPkValue();
			List<QFilter> qFilterByLineType = MaterialHelper.getQFilterByLineType(billTypeId, bizTypeId, lineTypeId,
					true);
			if (qFilterByLineType != null)
				showParameter.getListFilterParameter().getQFilters().addAll(qFilterByLineType);
			break;
		case "materialmasterid": {

			lineType = (DynamicObject) this.getModel().getValue("linetype", rowIndex);
			// 行类型必录
			if (lineType == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择行类型。", "PurTplEditPlugin_6",
						"mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// 物料根据行类型过滤
			bizTypeId = bizType == null ? null : (Long) bizType.getPkValue();
			lineTypeId = (Long) lineType.getPkValue();
			billTypeId = billType == null ? null : (Long) billType.getPkValue();
			qFilterByLineType = MaterialHelper.getQFilterByLineType(billTypeId, bizTypeId, lineTypeId, false);
			if (qFilterByLineType != null)
				showParameter.getListFilterParameter().getQFilters().addAll(qFilterByLineType);
			// 只显示采购信息已启用且已审核的物料
			QFilter useRangeFilter = QFilter.sqlExpress("id", "in",
					"select fmasterid from t_bd_materialpurinfo where fenable = '1' and fstatus = 'C'");
			showParameter.getListFilterParameter().getQFilters().add(useRangeFilter);
			break;
		}
		case "unit": {

			// 判断物料和物料分组不能为空
			DynamicObject material = (DynamicObject) model.getValue("material", rowIndex);
			DynamicObject materialGroup = (DynamicObject) model.getValue("materialgroup", rowIndex);
			if (material == null && materialGroup == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择物料信息。",
						"PurTplEditPlugin_7", "mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// Only rows with a material get a unit filter built from its master and base unit; a
			// row that has just a material group opens the full unit list.
			if (material != null) {
				showParameter.getListFilterParameter().getQFilters()
						.add(PurTplHelper.getUnitF7QFilter((Long) material.getDynamicObject("masterid").getPkValue(),
								(DynamicObject) model.getValue("baseunit", rowIndex)));
			}
			break;
		}
		case "taxrateid":

			Date bizTime = (Date) model.getValue("biztime");
			// 业务日期>=生效日期
			QFilter activeQfilter = new QFilter("activedate", "<=", bizTime);
			// 业务日期<失效日期
			QFilter expQfilter = new QFilter("expdate", ">", bizTime);
			// A tax rate qualifies when its active date is on or before the business date and its
			// expiry is empty or strictly after it, so a rate expiring on the business date itself
			// is not offered.
			expQfilter = QFilter.isNull("expdate").or(expQfilter);
			QFilter qFilter = expQfilter.and(activeQfilter);
			showParameter.getListFilterParameter().getQFilters().add(qFilter);

			break;
		case "warehouse":
			// The warehouse lookup only requires a receiving organization on the row; it adds no
			// filter of its own.
			DynamicObject entryRecOrg = (DynamicObject) model.getValue("entryrecorg", rowIndex);
			if (entryRecOrg == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择收货组织。",
						"PurTplEditPlugin_8", "mpscmm-mspur"));
				e.setCancel(true);
			}
			break;
		case "owner":
			String ownerType = (String) model.getValue("ownertype", rowIndex);
			entryRecOrg = (DynamicObject) model.getValue("entryrecorg", rowIndex);
			// 新增过滤
			showParameter.getListFilterParameter().getQFilters().add(OwnerHelper.getOwnerF7QFilter(ownerType, entryRecOrg));
			break;
		case "pricelist":// 价目表
			// 判断订货供应商不为空
			supplier = (DynamicObject) model.getValue("supplier");
			if (supplier == null) {
				getView().showTipNotification(ResManager.loadKDString("请选择订货供应商。",
						"PurTplEditPlugin_4", "mpscmm-mspur"));
				e.setCancel(true);
				break;
			}
			// Price lists must be audited, enabled, belong to the purchasing organization, and
			// have a supplier key of either the ordering supplier or 0.
			QFilter q1 = new QFilter("status", "=", StatusEnum.AUDIT.getValue());
			QFilter q2 = new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue());
			QFilter q3 = new QFilter("org", "=", org.getPkValue());
			Long[] supplierIds = { (Long) supplier.getPkValue(), 0L };
			QFilter q4 = new QFilter("supplierid", "in", supplierIds);
			bizTime = (Date) model.getValue("biztime");
			// Both price entry dates are compared inclusively against the business date, so a list
			// effective or expiring on that date is included.
			QFilter q5 = new QFilter("priceentryentity.priceeffectdate", "<=", bizTime);
			QFilter q6 = new QFilter("priceentryentity.priceexpirydate", ">=", bizTime);
			showParameter.getListFilterParameter().getQFilters().add(q1.and(q2).and(q3).and(q4).and(q5).and(q6));
			break;
		case "invoicebiztype":
			// Invoice business types are limited to those linked to the cloud of this entity's
			// application and enabled; if the application metadata cannot be found, no filter is
			// added.
			String appNumber = this.getModel().getDataEntityType().getAppId();
			// 按应用所属云过滤开票业务类型
			AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
			if (appInfo != null) {
				String bizCloudNumber = appInfo.getCloudNum();
				QFilter appIdQFilter = new QFilter("mulbiz.fbasedataid.number", "=", bizCloudNumber);
				QFilter enableQFilter = new QFilter("enable", "=", "1");
				showParameter.getListFilterParameter().getQFilters().add(appIdQFilter.and(enableQFilter));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 单据体行新增事件
	 * 
	 * @param e
	 */
	@Override
	public void afterAddRow(AfterAddRowEventArgs e) {
		IDataModel model = this.getModel();
		IFormView view = this.getView();
		String entryName = e.getEntryProp().getName();
		RowDataEntity[] rowDataEntities = e.getRowDataEntities();
		DynamicObject org = (DynamicObject) model.getValue("org");
		DynamicObject supplier = (DynamicObject) model.getValue("supplier");
		Long supplierId = supplier == null ? null : (Long) supplier.getPkValue();
		DynamicObject bizType = (DynamicObject) model.getValue("biztype");

		// Rows are initialized only when the header already has a purchasing organization and a
		// business type; otherwise new rows stay blank and header totals are not resummed.
		if (rowDataEntities == null || rowDataEntities.length < 1 || org == null || bizType == null) {
			return;
		}

		switch (entryName) {
		case "billentry":
			// 业务类型对应的默认行类型
			Long bizTypeId = (Long) bizType.getPkValue();
			// The default line type is looked up once for the business type and reused for every
			// added row.
			Long lineTypeId = BizTypeHelper.getDefaultLineType(bizTypeId);

			for (RowDataEntity rowDataEntity : rowDataEntities) {
				int rowIndex = rowDataEntity.getRowIndex();

				// 如果行类型没有值，设置默认行类型
				if (model.getValue("linetype", rowIndex) == null) {
					// Only empty line types are defaulted, so rows created with a line type
					// already set, such as those from a multi-row material pick, keep it.
					model.setValue("linetype", lineTypeId, rowIndex);
				}

				// 初始化货主类型和货主
				PoTplHelper.initOwner(model, view, (Long) org.getPkValue(), supplierId, rowIndex);

			}

			// Totals are resummed from all rows after the additions, not adjusted by the new rows
			// alone.
			updateHeadAmount();
			break;
		default:
			break;
		}

	}

	@Override
	public void afterDeleteRow(AfterDeleteRowEventArgs e) {
		String entryName = e.getEntryProp().getName();

		if ("billentry".equals(entryName)) {
			// Deleting grid rows resums the header totals from the rows that remain.
			updateHeadAmount();
		}

	}

	/**
	 * 弹框回调
	 * 
	 * @param e
	 */
	@Override
	public void confirmCallBack(MessageBoxClosedEvent e) {
		IDataModel model = this.getModel();
		IFormView view = this.getView();
		String callBackId = e.getCallBackId();
		MessageBoxResult result = e.getResult();

		// Two dialogs return here: the business type switch prompt from changeBizType and the line
		// type switch prompt from changeLineType.
		switch (callBackId) {
		case "callback_biztype":
			// 业务类型切换，清除供应商等信息
			if (MessageBoxResult.Yes.equals(result)) {
				// Confirming a business type switch clears every supplier-derived header field;
				// these writes are not suppressed, so their own change handlers also run.
				model.setValue("supplier", null);
				model.setValue("linkman", null);
				model.setValue("address", null);
				model.setValue("providersupplier", null);
				model.setValue("providerlinkman", null);
				model.setValue("provideraddress", null);
				model.setValue("invoicesupplier", null);
				model.setValue("receivesupplier", null);
				model.setValue("settletype", null);

				// 结算币还原为币别
				DynamicObject currency = (DynamicObject) model.getValue("currency");
				// The settlement currency falls back to the bill currency, matching what
				// changeSupplier does when a supplier has no default settlement currency.
				if (currency != null) {
					model.setValue("settlecurrency", currency.getPkValue());
				}

				// 处理付款方式
				DynamicObject biztype = (DynamicObject) this.getModel().getValue("biztype");
				Long bizTypeID = biztype == null ? null : (Long) biztype.getPkValue();
				// Credit business types lock the payment mode to credit; other types unlock it but
				// keep whatever value it had.
				boolean isCredit = BizCategoryHelper.isCredit(bizTypeID);
				if (isCredit) {
					this.getView().setEnable(false, "paymode");
					model.setValue("paymode", PayModeEnum.CREDIT.getValue());
				} else {
					this.getView().setEnable(true, "paymode");
				}

				// All grid rows are removed and one empty row is created, which triggers
				// afterAddRow and so defaults the line type and owner for the new business type.
				model.deleteEntryData("billentry");
				model.createNewEntryRow("billentry");

			} else {// 取消时把界面修改过的业务类型，换回原来的值
				// On "No", the old business type key that changeBizType stored in the page cache
				// is restored under stopChange so the restore does not prompt again.
				String bizTypeId = view.getPageCache().get("cache_biztype");
				this.getPageCache().put("stopChange", "true");
				model.setValue("biztype", bizTypeId == null ? null : Long.parseLong(bizTypeId));
				this.getPageCache().put("stopChange", "false");
			}
			break;
		case "callback_linetype":
			// The old line type key and row index travel as JSON in the dialog's custom value; an
			// empty or missing map ends the callback without changes.
			Map<String, String> params = (Map<String, String>) SerializationUtils
					.fromJsonString(e.getCustomVaule(), Map.class);
			if (params == null || params.isEmpty()) {
				return;
			}

			// Confirming a line type switch clears material, material name and expense item on
			// that row, which in turn runs changeMaterial to reset the row's other fields.
			int rowIndex = Integer.parseInt(params.get("linetype_rowindex"));
			if (MessageBoxResult.Yes.equals(result)) {
				// 清除物料信息
				model.setValue("material", null, rowIndex);
				model.setValue("materialname", null, rowIndex);
				// 清除费用项目信息
				model.setValue("expenseitem", null, rowIndex);
			} else {
				// 行类型管理回退到原来的值
				String lineTypeId = params.get("linetype_old");
				// Restores the previous line type on the same row under stopChange so
				// changeLineType does not prompt again.
				this.getPageCache().put("stopChange", "true");
				model.setValue("linetype", lineTypeId == null ? null : Long.parseLong(lineTypeId), rowIndex);
				this.getPageCache().put("stopChange", "false");
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 窗口关闭事件
	 * 
	 * @param e
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent e) {

		String actionId = e.getActionId();
		Object returnData = e.getReturnData();

		switch (actionId) {
		case "mspur_discountamount":
			// A closed dialog with no data or no "discountamount" value leaves all rows as they
			// were.
			if (returnData == null) {
				return;
			}
			Map<String, Object> discountMap = (Map<String, Object>) returnData;
			if (discountMap == null || discountMap.isEmpty() || discountMap.get("discountamount") == null) {
				return;
			}
			// Two copies of the entered total are kept: one stays fixed as the base of the
			// proportional split, the other is reduced as each row takes its share.
			BigDecimal totalDiscountAmount = new BigDecimal(discountMap.get("discountamount").toString());
			BigDecimal remainDiscountAmount = new BigDecimal(discountMap.get("discountamount").toString());
			// 币别精度
			DynamicObject settleCurrency = (DynamicObject) this.getModel().getValue("settlecurrency");
			// Amounts are rounded to the settlement currency's amount precision, or to ten places
			// when no settlement currency is set.
			int settleAmtPrecision = settleCurrency == null ? 10 : settleCurrency.getInt("amtprecision");

			// 价税合计+折扣金额
			BigDecimal allAmountAndTaxAndDiscount = BigDecimal.ZERO;
			// The upper limit is the sum over non-gift rows of amount with tax plus their existing
			// discount, since the new total replaces whatever discounts are already on the rows.
			int rowCount = this.getModel().getEntryRowCount("billentry");
			for (int i = 0; i < rowCount; i++) {
				BigDecimal discountAmount = (BigDecimal) this.getModel().getValue("discountamount", i);
				BigDecimal amountAndTax = (BigDecimal) this.getModel().getValue("amountandtax", i);
				boolean isPresent = (boolean) this.getModel().getValue("ispresent", i);
				if (!isPresent) {
					allAmountAndTaxAndDiscount = allAmountAndTaxAndDiscount.add(discountAmount).add(amountAndTax);
				}
			}

			// 总折扣额>0并且<=整单（价税合计+折扣额）之和
			if (totalDiscountAmount.compareTo(BigDecimal.ZERO) <= 0
					|| totalDiscountAmount.compareTo(allAmountAndTaxAndDiscount) > 0) {
				// The total must be above zero and at most that sum. Example: rows with 80 + 20
				// and 50 + 0 allow a total up to 150.
				getView().showTipNotification(ResManager.loadKDString(
						"整单“价格合计+折扣额”大于0时，总折扣额必须大于0且小于等于整单“价格合计+折扣额”。", "PurTplEditPlugin_23",
						"mpscmm-mspur"));
				return;
			}
			// 将总折扣额分摊到行上，分摊公式为：折扣金额=总折扣额*价税合计/整单价税合计
			// 分摊前先清空所有行的折扣额
			for (int i = 0; i < rowCount; i++) {
				BigDecimal discountAmount = (BigDecimal) this.getModel().getValue("discountamount", i);
				BigDecimal amountAndTax = (BigDecimal) this.getModel().getValue("amountandtax", i);
				boolean isPresent = (boolean) this.getModel().getValue("ispresent", i);
				// 排除是否赠品、（价税合计+折扣额）之和等于0的单据分录
				if (!isPresent && discountAmount.add(amountAndTax).compareTo(BigDecimal.ZERO) > 0) {
					// 折扣类型
					this.getModel().setValue("discounttype", DiscountTypeEnum.NULL.getValue(), i);
				}
			}

			// Collects non-gift rows whose amount with tax is now above zero; their sum is the
			// base for the proportional split.
			BigDecimal allAmountAndTax = BigDecimal.ZERO;
			List<Integer> allDistRows = new ArrayList<Integer>(16);
			for (int i = 0; i < rowCount; i++) {
				BigDecimal amountAndTax = (BigDecimal) this.getModel().getValue("amountandtax", i);
				boolean isPresent = (boolean) this.getModel().getValue("ispresent", i);
				// 排除赠品及价税合计不大于0的单据分录
				if (!isPresent && amountAndTax.compareTo(BigDecimal.ZERO) > 0) {
					allAmountAndTax = allAmountAndTax.add(amountAndTax);
					allDistRows.add(i);
				}
			}
			// If no row qualifies after clearing, the total cannot be spread and nothing more is
			// written.
			if (allAmountAndTax.compareTo(BigDecimal.ZERO) <= 0) {
				getView().showTipNotification(ResManager.loadKDString("“价税合计+折扣额”为0时，不允许录入总折扣额。",
						"PurTplEditPlugin_22", "mpscmm-mspur"));
				return;
			}
			for (int i = 0; i < allDistRows.size(); i++) {
				int rowIndex = allDistRows.get(i);
				BigDecimal amountAndTax = (BigDecimal) this.getModel().getValue("amountandtax", rowIndex);
				BigDecimal rowDistAmount = BigDecimal.ZERO;
				// Every row but the last gets total × row amount ÷ base, rounded half up, and the
				// last gets what is left. Example: total 1.00 over three rows of 1 each at two
				// places gives 0.33, 0.33 and 0.34.
				if (i == allDistRows.size() - 1) {
					// 最后一条 有可能是分摊不足 则要放到最后一条去
					rowDistAmount = remainDiscountAmount;
				} else {
					rowDistAmount = totalDiscountAmount.multiply(amountAndTax).divide(allAmountAndTax,
							settleAmtPrecision, BigDecimal.ROUND_HALF_UP);
				}
				// 如果计算出来的折扣额大于本行的价税合计 则更新折扣额为价税合计
				if (rowDistAmount.compareTo(amountAndTax) > 0) {
					// A share never exceeds the row's amount with tax; the part cut off stays in
					// the remainder for the loop below.
					rowDistAmount = amountAndTax;
				}
				remainDiscountAmount = remainDiscountAmount.subtract(rowDistAmount);
				this.getModel().setValue("discounttype", DiscountTypeEnum.FIXEDDIS.getValue(), rowIndex);
				this.getModel().setValue("discountamount", rowDistAmount, rowIndex);
			}
			// Any remainder left after capping is spread backwards from the last qualifying row,
			// each row taking up to its current amount with tax until nothing is left.
			if (remainDiscountAmount.compareTo(BigDecimal.ZERO) > 0 && !allDistRows.isEmpty()) {
				for (int i = allDistRows.size() - 1; i >= 0; i--) {
					Integer rowIndex = allDistRows.get(i);
					if (remainDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
						break;
					}
					BigDecimal amountAndTax = (BigDecimal) this.getModel().getValue("amountandtax", rowIndex);
					BigDecimal rowDistAmount = (BigDecimal) this.getModel().getValue("discountamount", rowIndex);
					// 价税合计为0 不做处理
					if (amountAndTax.compareTo(BigDecimal.ZERO) == 0) {
						continue;
					}
					// Writing the discount amount fires propertyChanged for that row, so the
					// amount with tax read on the next pass already reflects the recalculation.
					if (remainDiscountAmount.compareTo(amountAndTax) < 0) {
						// 剩余的折扣额 小于当前行的价税合计 则这部分折扣额都放到当前行
						this.getModel().setValue("discountamount", rowDistAmount.add(remainDiscountAmount), rowIndex);
						remainDiscountAmount = BigDecimal.ZERO;
					} else {
						// 剩余的折扣额 大于当前行的价税合计 则把价税合计部分放到当前行
						remainDiscountAmount = remainDiscountAmount.subtract(amountAndTax);
						this.getModel().setValue("discountamount", rowDistAmount.add(amountAndTax), rowIndex);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 参照录入类字段选择回写数据源后触发事件
	 * 
	 * @param e
	 */
	@Override
	public void afterF7Select(AfterF7SelectEvent e) {

		Control source = (Control) e.getSource();
		String key = source.getKey();
		if ("material".equals(key)) {
			int currentRowIndex = e.getCurrentRowIndex();
			ListSelectedRowCollection listSelectedRowCollection = e.getListSelectedRowCollection();
			DynamicObject lineType = (DynamicObject) this.getModel().getValue("linetype", currentRowIndex);
			Long lineTypeID = lineType == null ? null : (Long) lineType.getPkValue();
			// Picking several materials fills the current row and the rows after it, so each extra
			// row gets the current row's line type. Example: three materials picked on row 2 give
			// rows 3 and 4 row 2's line type, written under stopChange so no switch prompt
			// appears.
			if (listSelectedRowCollection.size() > 1) {
				this.getPageCache().put("stopChange", "true");
				// 选择多行物料 需重新设置行类型
				for (int i = 1; i < listSelectedRowCollection.size(); i++) {
					this.getModel().setValue("linetype", lineTypeID, i + currentRowIndex);
				}
				this.getPageCache().put("stopChange", "false");
			}

		}
	}

	/**
	 * 采购组清空时，清空业务员和部门
	 * 
	 * @param newValue 采购组
	 */
	private void changeOperatorGroup(Object newValue) {
		// Only clearing the group clears the operator, silently so changeOperator does not set the
		// group again; the department is then cleared normally.
		if (newValue == null) {
			this.getPageCache().put("stopChange", "true");
			getModel().setValue("operator", null);
			this.getPageCache().put("stopChange", "false");
			getModel().setValue("dept", null);
		}
	}

	private void changeOperator(Object newValue) {

		Long deptID = null;

		// The group and the operator's main organization are worked out under stopChange so
		// writing the group does not cascade back into the operator.
		this.getPageCache().put("stopChange", "true");
		if (newValue instanceof DynamicObject) {
			DynamicObject operator = (DynamicObject) newValue;
			getModel().setValue("operatorgroup", operator.get("operatorgrpid"));
			// 业务员
			Long userID = operator.get("operatorid") == null ? null
					: (Long) ((DynamicObject) operator.get("operatorid")).getPkValue();
			if (userID != null) {
				deptID = UserServiceHelper.getUserMainOrgId(userID);
			}
		} else {
			getModel().setValue("operatorgroup", null);
		}
		this.getPageCache().put("stopChange", "false");

		// The department is written after the flag is reset, so it is cleared (null) when the
		// operator is cleared or has no linked user.
		getModel().setValue("dept", deptID);
	}

	/**
	 * 单据类型改变，设置成缺省业务类型
	 * 
	 * @param newValue
	 */
	private void changeBillType(Object newValue) {
		if (newValue instanceof DynamicObject) {

			DynamicObject billType = (DynamicObject) newValue;
			// 返回缺省业务类型
			String formId = this.getView().getEntityId();
			// The form id and bill type pick the default business type; writing it goes through
			// changeBizType, which prompts when a business type was already set.
			Long defaultBizType = BizTypeHelper.getDefaultBizType(formId, (Long) billType.getPkValue(),
					"pm_billtypeparameter");

			getModel().setValue("biztype", defaultBizType);
		}
	}

	/**
	 * 交易类型效验值
	 * 
	 * @param oldValue
	 * @param newValue
	 */
	private void changeBizType(Object oldValue, Object newValue) {
		// Clearing the business type is not allowed: the old value is put back silently.
		if (oldValue instanceof DynamicObject && newValue == null) {
			DynamicObject bizType_old = (DynamicObject) oldValue;
			this.getPageCache().put("stopChange", "true");
			getModel().setValue("biztype", bizType_old.getPkValue());
			this.getPageCache().put("stopChange", "false");
		} else if (oldValue instanceof DynamicObject && newValue instanceof DynamicObject) {
			DynamicObject bizType_old = (DynamicObject) oldValue;
			// 弹窗提示是否确认切换
			String msg = ResManager.loadKDString("业务类型切换，将清除供应商及物料明细，是否确认切换？",
					"PurTplEditPlugin_9", "mpscmm-mspur");
			MessageBoxOptions options = MessageBoxOptions.YesNo;

			ConfirmCallBackListener callBack = new ConfirmCallBackListener("callback_biztype", this);
			getView().showConfirm(msg, options, ConfirmTypes.Default, callBack);
			// The old key is cached after the dialog is requested; the answer only arrives in a
			// later round trip, so the cache is filled before confirmCallBack reads it.
			getView().getPageCache().put("cache_biztype", bizType_old.getPkValue().toString());
		}
	}

	/**
	 * 订货供应商
	 * 
	 * @param newValue
	 */
	private void changeSupplier(Object newValue) {

		// 根据供应商 带出联系人 地址 结算方式 供货供应商 结算币 付款条件 发票供应商
		DynamicObject supplier = (DynamicObject) newValue;
		IDataModel model = this.getModel();

		// The invoice business type is derived from the supplier only when none is set yet, so a
		// value the user chose survives a supplier change.
		Object invoiceBizType = model.getValue("invoicebiztype");

		if (invoiceBizType == null) {
			FormShowParameter formShowParameter = this.getView().getFormShowParameter();
			String appId = formShowParameter.getAppId();
			DynamicObject invoiceType = PoTplHelper.getInvoiceType(supplier, appId);
			if (invoiceType != null) {
				this.getModel().setValue("invoicebiztype", invoiceType);
			}
		}

		// 清空价目表
		model.setValue("pricelist", null);

		// 供货供应商
		model.setValue("providersupplier",
				SupplierHelper.getOtherSupplierId(supplier, "deliversupplierid"));
		// 开票供应商
		model.setValue("invoicesupplier",
				SupplierHelper.getOtherSupplierId(supplier, "invoicesupplierid"));
		// 收票供应商
		model.setValue("receivesupplier",
				SupplierHelper.getOtherSupplierId(supplier, "receivingsupplierid"));
		// 供应商-》结算类型
		model.setValue("settletype", SupplierHelper.getDefaultSettleTypeId(supplier));
		// 供应商-》默认联系人
		model.setValue("linkman", SupplierHelper.getDefaultLinkManId(supplier));
		// 默认收货地址
		model.setValue("address", SupplierHelper.getDefaultAddressLocaleString(supplier));
		// Writing the address F7 runs changeAddressF7, which may overwrite the address text set
		// just above with the detail address of that record.
		model.setValue("addressf7", SupplierHelper.getDefaultAddressId(supplier));

		// 供应商-》默认结算币别
		DynamicObject settleCurrency = SupplierHelper.getDefaultSettleCurrency(supplier);
		// Without a supplier default settlement currency the bill currency is used; either write
		// runs changeSettleCurrency, which recalculates all amounts and the discount rate scale.
		if (settleCurrency != null) {
			model.setValue("settlecurrency", settleCurrency.getPkValue());
		} else {
			DynamicObject currency = (DynamicObject) model.getValue("currency");
			model.setValue("settlecurrency", currency == null ? null : currency.getPkValue());
		}
		// 付款条件
		if (supplier != null) {
			// Payment terms are taken only when a supplier is set; clearing the supplier leaves
			// the payment condition untouched. A found condition is reloaded in full before being
			// passed on.
			DynamicObject payCondition = supplier.getDynamicObject("paycond");
			if (payCondition == null) {
				model.setValue("paycondition", null);
			} else {
				model.setValue("paycondition", payCondition.getPkValue());
				payCondition = BusinessDataServiceHelper.loadSingle(payCondition.getPkValue(), "bd_paycondition");
			}
			// A null condition makes changePayCondition return, so the payable plan is only
			// rebuilt when the supplier has payment terms.
			changePayCondition(payCondition);
		}
	}

	/**
	 * 付款条件
	 *
	 * @param newValue 付款条件进行判断
	 */
	private void changePayCondition(Object newValue) {
		if (newValue == null) {
			return;
		}
		// 应付款计划
		AmountPlanHelper.changeAmountConditionForView(PoTplHelper.getPayPlanCommonText(this.getView().getEntityId()), this.getView());
	}

	/**
	 * 供货供应商
	 * 
	 * @param newValue
	 */
	private void changeProviderSupplier(Object newValue) {

		IDataModel bill = this.getModel();
		DynamicObject providerSupplier = (DynamicObject) newValue;

		// Copies every key and value from the helper's default map onto the header; each write
		// goes through its own change handler.
		Map<String, Object> defaultValues = PurTplHelper.getDefaultByProviderSupplier(providerSupplier);
		for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
			bill.setValue(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Used for both ordering and provider address F7s; clearing the F7, or a record with no detail
	 * address, leaves the text field as it was.
	 */
	private void changeAddressF7(Object newValue, String updateKey) {
		if ((newValue instanceof DynamicObject)) {
			IDataModel bill = this.getModel();
			ILocaleString address = SupplierHelper.getDetailAddress((DynamicObject) newValue);
			if (address != null) {
				bill.setValue(updateKey, address);
			}
		}
	}

	/**
	 * 行类型
	 * 
	 * @param oldValue
	 * @param newValue
	 * @param rowIndex
	 */
	private void changeLineType(Object oldValue, Object newValue, int rowIndex) {
		// Switching between two line types asks first; the old key and row index are sent with the
		// dialog because the model already holds the new value.
		if (oldValue instanceof DynamicObject && newValue instanceof DynamicObject) {
			DynamicObject lineType_old = (DynamicObject) oldValue;
			// 弹窗提示是否确认切换
			String msg = ResManager.loadKDString("行类型切换，将清除当前物料，是否确认切换？",
					"PurTplEditPlugin_10", "mpscmm-mspur");
			ConfirmCallBackListener callBack = new ConfirmCallBackListener("callback_linetype", "");
			Map<String, String> callBackParams = new HashMap<String, String>(8);
			callBackParams.put("linetype_old", lineType_old.getPkValue().toString());
			callBackParams.put("linetype_rowindex", String.valueOf(rowIndex));
			getView().showConfirm(msg, null, MessageBoxOptions.YesNo, ConfirmTypes.Default, callBack, null,
					SerializationUtils.toJsonString(callBackParams));
		} else if (oldValue instanceof DynamicObject && newValue == null) {
			// Clearing the line type is not allowed: the old value is put back silently on the
			// same row.
			Long lineType_old_id = (Long) ((DynamicObject) oldValue).getPkValue();
			this.getPageCache().put("stopChange", "true");
			getModel().setValue("linetype", lineType_old_id, rowIndex);
			this.getPageCache().put("stopChange", "false");
		}
	}

	/**
	 * 根据物料带出物料主数据/基本单位/采购单位/辅单位/税目税率
	 * 
	 * @param oldValue
	 * @param newValue
	 * @param rowIndex
	 */
	protected void changeMaterial(Object oldValue, Object newValue, int rowIndex) {

		IDataModel model = this.getModel();
		// 物料改变，清空单据集合体所有字段及单据头金额字段

		this.getPageCache().put("stopChange", "true");
		// Every dependent row field is reset under stopChange so that none of their handlers (tax
		// rate, quantities, discount) run while the row is half cleared.
		model.setValue("materialname", null, rowIndex);
		model.setValue("materialmasterid", null, rowIndex);
		model.setValue("auxpty", null, rowIndex);
		model.setValue("unit", null, rowIndex);
		model.setValue("auxunit", null, rowIndex);
		model.setValue("baseunit", null, rowIndex);
		model.setValue("qty", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("auxqty", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("baseqty", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("price", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("priceandtax", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("taxrateid", null, rowIndex);
		model.setValue("taxrate", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("discounttype", DiscountTypeEnum.NULL.getValue(), rowIndex);
		model.setValue("discountrate", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("discountamount", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("ispresent", null, rowIndex);

		// The row's old amounts are read before they are zeroed, so the header totals can be
		// reduced by exactly what this row contributed.
		BigDecimal oldAmount = (BigDecimal) model.getValue("amount", rowIndex);
		BigDecimal oldTaxAmount = (BigDecimal) model.getValue("taxamount", rowIndex);
		BigDecimal oldAmountAndTax = (BigDecimal) model.getValue("amountandtax", rowIndex);

		model.setValue("amount", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("taxamount", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("amountandtax", BigDecimalUtil.ZERO, rowIndex);

		model.setValue("curamount", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("curtaxamount", BigDecimalUtil.ZERO, rowIndex);
		model.setValue("curamountandtax", BigDecimalUtil.ZERO, rowIndex);

		if (newValue instanceof DynamicObject) {
			DynamicObject material = (DynamicObject) newValue;

			// 主数据
			DynamicObject master = material.getDynamicObject("masterid");
			// Master-derived values are filled only when the material has a master record; whether
			// the name is editable follows the master's isdisposable flag.
			if (master != null) {
				model.setValue("materialmasterid", master.getPkValue(), rowIndex);
				// 物料名称
				model.setValue("materialname", master.getLocaleString("name"), rowIndex);
				// 是否一物一档
				if (master.getBoolean("isdisposable")) {
					getView().setEnable(true, rowIndex, "materialname");
				} else {
					getView().setEnable(false, rowIndex, "materialname");
				}
				// 辅单位
				if (master.getDynamicObject("auxptyunit") != null) {
					model.setValue("auxunit", master.getDynamicObject("auxptyunit").getPkValue(), rowIndex);
				}
				// 基本单位
				if (master.getDynamicObject("baseunit") != null) {
					model.setValue("baseunit", master.getDynamicObject("baseunit").getPkValue(), rowIndex);
				}
			}

			// 采购单位
			if (material.getDynamicObject("purchaseunit") != null) {
				model.setValue("unit", material.getDynamicObject("purchaseunit").getPkValue(), rowIndex);
			}
			// 获取物料对应的默认税率
			DynamicObject supplier = (DynamicObject) model.getValue("supplier");// 订货供应商
			// Because stopChange is on, changeTaxRateID will not run, so the rate value is copied
			// from the default tax rate record here as well.
			DynamicObject defaultTaxRate = MaterialHelper.getDefaultTaxRate(supplier, material);
			if (defaultTaxRate != null) {
				model.setValue("taxrateid", defaultTaxRate.getPkValue(), rowIndex);
				model.setValue("taxrate", defaultTaxRate.getBigDecimal("taxrate"), rowIndex);
			}

		}

		this.getPageCache().put("stopChange", "false");

		// Cancelled rows are already left out of the totals, so they are not subtracted. Example:
		// totals of 500 with an old row amount of 120 become 380, and the same applies to tax and
		// amount with tax.
		if (!ChangeTypeEnum.CANCEL.getValue().equals(model.getValue("entrychangetype", rowIndex))) {
			BigDecimal totalAmount = BigDecimalUtil.getNotNull(model.getValue("totalamount"));
			BigDecimal totalTaxAmount = BigDecimalUtil.getNotNull(model.getValue("totaltaxamount"));
			BigDecimal totalAllAmount = BigDecimalUtil.getNotNull(model.getValue("totalallamount"));
			if (oldAmount != null) {
				totalAmount = totalAmount.subtract(oldAmount);
			}

			if (oldTaxAmount != null) {
				totalTaxAmount = totalTaxAmount.subtract(oldTaxAmount);
			}

			if (oldAmountAndTax != null) {
				totalAllAmount = totalAllAmount.subtract(oldAmountAndTax);
			}

			model.setValue("totalamount", totalAmount);
			model.setValue("totaltaxamount", totalTaxAmount);
			model.setValue("totalallamount", totalAllAmount);

		}

	}

	private void changeMaterialMaster(Object oldValue, Object newValue, int rowIndex) {
		if (newValue instanceof DynamicObject) {
			IDataModel model = getModel();
			DynamicObject materialMaster = (DynamicObject) newValue;
			DynamicObject org = (DynamicObject) getModel().getValue("org");
			DynamicObject materialGroup = materialMaster.getDynamicObject("group");
			Long orgId = org == null ? null : org.getLong("id");
			Long materialMasterId = materialMaster.getLong("id");
			Long materialGroupId = materialGroup == null ? null : materialGroup.getLong("id");

			// Finds the purchase information record for this master within the data visible to the
			// purchasing organization; without an organization the filter is built with a null
			// key.
			QFilter qf1 = BaseDataServiceHelper.getBaseDataFilter("bd_materialpurchaseinfo", orgId);
			QFilter qf2 = new QFilter("masterid", "=", materialMasterId);
			DynamicObject material = BusinessDataServiceHelper.loadSingleFromCache("bd_materialpurchaseinfo",
					new QFilter[] { qf1, qf2 });
			if (material != null) {
				// Writing the material is not suppressed, so changeMaterial resets the row and
				// writes the master back under stopChange.
				model.setValue("material", material.getPkValue(), rowIndex);

				this.getPageCache().put("stopChange", "true");
				model.setValue("materialgroup", materialGroupId, rowIndex);
				this.getPageCache().put("stopChange", "false");
			} else {
				// 物料没有采购信息，还原物料主数据
				getView().showTipNotification(ResManager.loadKDString("当前选择的物料没有采购信息，请重新选择。",
						"PurTplEditPlugin_11", "mpscmm-mspur"));
				// When there is no purchase information the previous master is restored silently
				// and the user is told to pick again.
				this.getPageCache().put("stopChange", "true");
				model.setValue("materialmasterid", oldValue, rowIndex);
				this.getPageCache().put("stopChange", "false");
			}
		}
	}

	/**
	 * 物料分组的操作
	 * 
	 * @param oldValue
	 * @param newValue
	 * @param rowIndex
	 */
	private void changeMaterialGroup(Object oldValue, Object newValue, int rowIndex) {
		IDataModel model = getModel();
		// Clearing material and master is not suppressed, so changeMaterial resets the row before
		// the group's name is written.
		model.setValue("material", null, rowIndex);
		model.setValue("materialmasterid", null, rowIndex);
		if (newValue instanceof DynamicObject) {
			DynamicObject newValueObj = (DynamicObject) newValue;
			this.getPageCache().put("stopChange", "true");
			model.setValue("materialgroup", newValueObj.getPkValue(), rowIndex);
			model.setValue("materialname", newValueObj.get("name"), rowIndex);
			this.getPageCache().put("stopChange", "false");
			getView().setEnable(true, rowIndex, "materialname");

		}
	}

	/**
	 * 单位变更
	 *
	 * @param newValue
	 */
	private void changeUnit(String fieldName, Object newValue, int rowIndex) {
		IDataModel model = getModel();
		DynamicObject material = (DynamicObject) model.getValue("material", rowIndex);
		DynamicObject materialGroup = (DynamicObject) model.getValue("materialgroup", rowIndex);
		// 物料分组不为空，物料为空，基本单位与单位关联赋值
		if (materialGroup != null && material == null) {

			// A group-only row has no master to supply a base unit, so the base unit simply
			// follows the unit.
			this.getPageCache().put("stopChange", "true");

			if (newValue instanceof DynamicObject) {
				model.setValue("baseunit", ((DynamicObject) newValue).getPkValue(), rowIndex);
			} else {
				model.setValue("baseunit", null, rowIndex);
			}

			this.getPageCache().put("stopChange", "false");
		}
		// 根据物料和单位计算各字段数量
		PurTplHelper.calBillQuantity(fieldName, model, rowIndex);
	}

	/**
	 * 数量变更
	 * 
	 * @param fieldName
	 * @param newValue
	 * @param rowIndex
	 */
	protected void changeQty(String fieldName, Object newValue, int rowIndex) {
		IDataModel model = getModel();
		DynamicObject material = (DynamicObject) model.getValue("material", rowIndex);
		DynamicObject materialGroup = (DynamicObject) model.getValue("materialgroup", rowIndex);
		// 物料分组不为空，物料为空，采购数量与基本数量关联赋值
		if (materialGroup != null && material == null) {
			// A group-only row has no unit conversion, so the base quantity is set to the entered
			// quantity before the helper recalculates.
			this.getPageCache().put("stopChange", "true");
			model.setValue("baseqty", newValue, rowIndex);
			this.getPageCache().put("stopChange", "false");
		}
		// 根据物料和单位计算各字段数量
		PurTplHelper.calBillQuantity(fieldName, model, rowIndex);
		// 计算金额
		changeBillAmount(rowIndex);
	}

	/**
	 * 税目税率
	 * 
	 * @param newValue
	 * @param rowIndex
	 */
	private void changeTaxRateID(Object newValue, int rowIndex) {

		IDataModel model = getModel();
		// Writing the rate is not suppressed, so it runs the "taxrate" case and recalculates the
		// row amounts; clearing the tax rate item sets the rate to zero.
		if (newValue instanceof DynamicObject) {
			DynamicObject taxRateID = (DynamicObject) newValue;
			model.setValue("taxrate", taxRateID.getBigDecimal("taxrate"), rowIndex);
		} else {
			model.setValue("taxrate", BigDecimalUtil.ZERO, rowIndex);
		}
	}

	/**
	 * 折扣方式为“无折扣”时，折扣率=0，并且单据体折扣率不可编辑。 折扣方式为“单位折扣(率)”，单位折扣(率)可编辑，范围为：0≤单位折扣(率)≤含税单价。
	 * 折扣方式为“折扣额”，单位折扣额(率)可编辑，范围为：0≤单位折扣(率)≤含税单价。
	 * 
	 * @param oldValue
	 * @param newValue
	 * @param rowIndex
	 */
	private void changeDiscountType(String fieldName, Object oldValue, Object newValue, int rowIndex) {
		IFormView view = this.getView();
		IDataModel model = getModel();
		String discountType = (String) model.getValue("discounttype", rowIndex);
		BigDecimal discountRate = (BigDecimal) model.getValue("discountrate", rowIndex);

		// Set when the new discount type or rate breaks its range; the field that fired the change
		// is then put back to its old value.
		boolean isRollbackField = false;

		// For a rate discount the value must lie between 0 and 100 inclusive.
		if (DiscountTypeEnum.DISRATE.getValue().equals(discountType)) {
			view.setEnable(true, rowIndex, "discountrate");
			// 0≤折扣(率)≤100
			if (BigDecimalUtil.largeThan(discountRate, BigDecimalUtil.HUNDRED)
					|| BigDecimalUtil.lessThan(discountRate, BigDecimalUtil.ZERO)) {

				isRollbackField = true;
				getView().showTipNotification(ResManager.loadKDString(
						"折扣方式为“折扣率(%)”时，单位折扣(率)范围为：0≤单位折扣(率)≤100。", "PurTplEditPlugin_12",
						"mpscmm-mspur"));
			}
		} else {
			// For unit and fixed discounts the value may not exceed the price with tax when prices
			// include tax, or the price without tax otherwise. Example: price with tax 50 and a
			// value of 60 is rejected.
			if (DiscountTypeEnum.UNITDIS.getValue().equals(discountType)
					|| DiscountTypeEnum.FIXEDDIS.getValue().equals(discountType)) {

				view.setEnable(true, rowIndex, "discountrate");
				// 0≤单位折扣(率)≤含税单价 or 单价
				boolean isTax = (boolean) model.getValue("istax");
				BigDecimal priceAndTax = (BigDecimal) model.getValue("priceandtax", rowIndex);
				BigDecimal price = (BigDecimal) model.getValue("price", rowIndex);

				if (isTax && BigDecimalUtil.largeThan(discountRate, priceAndTax)) {
					isRollbackField = true;

					if (DiscountTypeEnum.UNITDIS.getValue().equals(discountType)) {
						getView().showTipNotification(ResManager.loadKDString(
								"折扣方式为单位折扣额时，单位折扣(率)不能大于含税单价。", "PurTplEditPlugin_13",
								"mpscmm-mspur"));
					} else {

						getView().showTipNotification(ResManager.loadKDString(
								"折扣方式为“折扣额”时，单位折扣(率)不能大于含税单价。", "PurTplEditPlugin_19",
								"mpscmm-mspur"));
					}
				} else if (!isTax && BigDecimalUtil.largeThan(discountRate, price)) {

					isRollbackField = true;

					if (DiscountTypeEnum.UNITDIS.getValue().equals(discountType)) {
						getView().showTipNotification(
								ResManager.loadKDString("折扣方式为单位折扣额时，单位折扣(率)不能大于单价。",
										"PurTplEditPlugin_14", "mpscmm-mspur"));

					} else {
						getView().showTipNotification(
								ResManager.loadKDString("折扣方式为“折扣额”时，单位折扣(率)不能大于单价。",
										"PurTplEditPlugin_20", "mpscmm-mspur"));
					}
				}
			} else if (DiscountTypeEnum.NULL.getValue().equals(discountType)) {
				// 无折扣额的话，折扣率不可编辑，值还原为0
				view.setEnable(false, rowIndex, "discountrate");
				// With no discount the rate is forced to zero silently and locked; propertyChanged
				// still recalculates the row afterwards.
				this.getPageCache().put("stopChange", "true");
				model.setValue("discountrate", BigDecimalUtil.ZERO, rowIndex);
				this.getPageCache().put("stopChange", "false");
			}
		}

		// Only the field that fired the change (type or rate) is rolled back; the other keeps its
		// new value.
		if (isRollbackField) {
			this.getPageCache().put("stopChange", "true");
			model.setValue(fieldName, oldValue, rowIndex);
			this.getPageCache().put("stopChange", "false");
		}

	}

	/**
	 * 折扣额改变：判断折扣值合法性，计算折扣率
	 * 
	 * @param oldValue
	 * @param rowIndex
	 * @return
	 */
	private boolean changeDiscountAmountInfo(Object oldValue, int rowIndex) {
		// Only the fixed discount type is checked, and only it returns true, so other discount
		// types never trigger a recalculation from a discount amount edit.
		String discountType = (String) this.getModel().getValue("discounttype", rowIndex);
		// 折扣类型为折扣额的情况下，折扣额不能大于数量*含税单价 or 价税合计
		if (DiscountTypeEnum.FIXEDDIS.getValue().equals(discountType)) {
			BigDecimal qty = (BigDecimal) this.getModel().getValue("qty", rowIndex);
			// 币别精度
			DynamicObject settleCurrency = (DynamicObject) this.getModel().getValue("settlecurrency");
			int settleAmtPrecision = settleCurrency == null ? 10 : settleCurrency.getInt("amtprecision");

			BigDecimal discountAmount = (BigDecimal) this.getModel().getValue("discountamount", rowIndex);
			// The entered amount is rounded to the settlement precision before the comparison, so
			// extra decimals cannot push it over the limit.
			discountAmount = discountAmount.setScale(settleAmtPrecision, BigDecimal.ROUND_HALF_UP);
			BigDecimal amountAndTax = BigDecimal.ZERO;
			// 是否含税
			boolean isTax = (boolean) this.getModel().getValue("istax");
			// When prices include tax the limit is quantity × price with tax; a null quantity or
			// price leaves the limit at zero.
			if (isTax) {
				BigDecimal priceAndTax = (BigDecimal) this.getModel().getValue("priceandtax", rowIndex);
				if (qty != null && priceAndTax != null) {
					amountAndTax = qty.multiply(priceAndTax).setScale(settleAmtPrecision, BigDecimal.ROUND_HALF_UP);
				}
			} else {
				BigDecimal price = (BigDecimal) this.getModel().getValue("price", rowIndex);
				if (qty != null && price != null) {
					// 税率
					BigDecimal taxRate = (BigDecimal) this.getModel().getValue("taxrate", rowIndex);
					if (taxRate == null) {
						taxRate = BigDecimal.ZERO;
					}
					// Otherwise the limit is quantity × price × (1 + rate ÷ 100), rounded half up.
					// Example: 2 × 100 at 13% gives 226.00, so a discount of 230 is rejected.
					amountAndTax = qty.multiply(price).multiply((BigDecimal.ONE.add(taxRate.divide(BigDecimalUtil.HUNDRED))))
							.setScale(settleAmtPrecision, BigDecimal.ROUND_HALF_UP);
				}
			}

			// 折扣额不能大于数量*含税单价 or 价税合计，否则还原折扣额
			if (discountAmount.compareTo(amountAndTax) > 0) {
				// Restoring the old amount under stopChange keeps this rollback from running the
				// check again.
				this.getPageCache().put("stopChange", "true");
				this.getModel().setValue("discountamount", oldValue, rowIndex);
				this.getPageCache().put("stopChange", "false");
				getView().showTipNotification(ResManager.loadKDString(
						"折扣方式为“折扣额”时，折扣额不能大于“数量”乘以“含税单价”。", "PurTplEditPlugin_18",
						"mpscmm-mspur"));
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * When the owner type is the organization type, the owner is recomputed by the helper; other
	 * owner types are left alone.
	 */
	private void changeEntryReqOrg(int rowIndex) {
		IDataModel model = this.getModel();
		// 如果货主=组织，修改收货组织，货主变更为对应的货主
		String ownerType = (String) model.getValue("ownertype", rowIndex);
		if (OwnerTypeEnum.OWNERTYPE_ORG.getValue().equals(ownerType)) {
			DynamicObject org = (DynamicObject) model.getValue("org");
			if (org != null) {
				Long orgOwner = PurTplHelper.getOrgOwner(getModel(), getView(), rowIndex);
				model.setValue("owner", orgOwner, rowIndex);
			}
		}
	}

	/**
	 * Besides the owner rule, a new receiving organization empties the warehouse, which the
	 * warehouse F7 ties to that organization.
	 */
	private void changeEntryRecOrg(int rowIndex) {

		IDataModel model = this.getModel();

		// 收货组织改变后，仓库清空
		model.setValue("warehouse", null, rowIndex);
		// 如果货主=组织，修改收货组织，货主变更为对应的货主
		String ownerType = (String) model.getValue("ownertype", rowIndex);
		if (OwnerTypeEnum.OWNERTYPE_ORG.getValue().equals(ownerType)) {
			DynamicObject org = (DynamicObject) model.getValue("org");
			if (org != null) {
				Long orgOwner = PurTplHelper.getOrgOwner(getModel(), getView(), rowIndex);
				model.setValue("owner", orgOwner, rowIndex);
			}
		}

	}

	private void changeEntrySettleOrg(Object newValue, int rowIndex) {

		IDataModel model = this.getModel();

		// 结算组织:带出应付组织
		if (newValue instanceof DynamicObject) {

			DynamicObject entrySettleOrg = (DynamicObject) newValue;
			Long entrySettleOrgId = (Long) entrySettleOrg.getPkValue();
			// Payable organizations are memoized in the page cache under the settlement
			// organization key followed by "entrypayorg", so each settlement organization is
			// resolved once per page.
			Object payOrgValue = this.getPageCache().get(entrySettleOrgId + "entrypayorg");
			if (StringUtils.isNotBlank(payOrgValue)) {

				model.setValue("entrypayorg", payOrgValue, rowIndex);

			} else {
				// Only a found payable organization is cached; a null result is not stored, so the
				// lookup repeats next time and leaves the row's payable organization as it was.
				Long entryPayOrg = OrgHelper.getToOrg("10", "08", entrySettleOrgId, true);
				if (entryPayOrg != null) {
					model.setValue("entrypayorg", entryPayOrg, rowIndex);
					this.getPageCache().put(entrySettleOrgId + "entrypayorg", entryPayOrg.toString());
				}
			}
		} else {// 如果清除结算组织，则将应付组织也清空
			model.setValue("entrypayorg", null, rowIndex);
		}
	}

	/**
	 * 是否赠品（现金折扣）
	 * 
	 * @param newValue 是否赠品进行判断赋值
	 * @param rowIndex
	 */
	private void changeIsPresent(Object newValue, int rowIndex) {
		// Only marking a row as a gift changes anything; clearing the flag leaves prices and
		// amounts at zero for the user to enter again.
		if (newValue instanceof Boolean) {

			// 单据体
			boolean isPresent = (boolean) newValue;

			// 赠品
			if (isPresent) {

				IDataModel model = this.getModel();

				// Header totals and the row's amounts are read before zeroing, so the header can
				// be reduced by exactly this row's share.
				BigDecimal oldTotalAmount = BigDecimalUtil.getNotNull(model.getValue("totalamount"));
				BigDecimal oldTotalTaxAmount = BigDecimalUtil.getNotNull(model.getValue("totaltaxamount"));
				BigDecimal oldTotalAmountAndTax = BigDecimalUtil.getNotNull(model.getValue("totalallamount"));

				BigDecimal amount = BigDecimalUtil.getNotNull(model.getValue("amount", rowIndex));
				BigDecimal taxAmount = BigDecimalUtil.getNotNull(model.getValue("taxamount", rowIndex));
				BigDecimal amountAndTax = BigDecimalUtil.getNotNull(model.getValue("amountandtax", rowIndex));

				// All resets run under stopChange, so the zeroed prices and rates do not trigger
				// amount recalculation and the header is adjusted by hand. Example: total amount
				// 300 with this row at 100 becomes 200.
				this.getPageCache().put("stopChange", "true");
				model.setValue("taxrate", BigDecimalUtil.ZERO, rowIndex);// 税率
				model.setValue("taxrateid", null, rowIndex);// 税目税率
				model.setValue("discountrate", BigDecimalUtil.ZERO, rowIndex);// 折扣率
				model.setValue("price", BigDecimalUtil.ZERO, rowIndex);// 单价
				model.setValue("priceandtax", BigDecimalUtil.ZERO, rowIndex);// 含税单价

				model.setValue("amount", BigDecimalUtil.ZERO, rowIndex);// 不含税金额
				model.setValue("taxamount", BigDecimalUtil.ZERO, rowIndex);// 税额
				model.setValue("discountamount", BigDecimalUtil.ZERO, rowIndex);// 折扣额
				model.setValue("amountandtax", BigDecimalUtil.ZERO, rowIndex);// 价税合计

				model.setValue("curamount", BigDecimalUtil.ZERO, rowIndex);// 本币不含税金额
				model.setValue("curtaxamount", BigDecimalUtil.ZERO, rowIndex);// 本币税额
				model.setValue("curamountandtax", BigDecimalUtil.ZERO, rowIndex);// 本币价税合计

				model.setValue("discounttype", DiscountTypeEnum.NULL.getValue(), rowIndex);// 折扣类型

				// 单据体修改后，整单相关金额也发生变化
				model.setValue("totalamount", oldTotalAmount.subtract(amount));
				model.setValue("totaltaxamount", oldTotalTaxAmount.subtract(taxAmount));
				model.setValue("totalallamount", oldTotalAmountAndTax.subtract(amountAndTax));

				this.getPageCache().put("stopChange", "false");
			}
		}
	}

	/**
	 * 原币/本币/含税来源改变
	 */
	private void changeInputAmount() {
		// 根据原币/本币/含税来源，设置币别、汇率、汇率类型的录入权限
		PurTplHelper.setEnableByInputAmount(this.getView());
	}

	/**
	 * 结算币变更
	 * 
	 * @param newValue
	 */
	private void changeSettleCurrency(Object newValue) {
		// 结算币变更，价税合计需要变更，而含税单价和单价是不需要变更的
		PurTplHelper.calBillAllAmount(this.getView(), this.getModel().getDataEntity(true));
		// 精度
		setDiscountRateScale(newValue);
	}

	/**
	 * Recalculates a row without deriving the discount rate from the discount amount.
	 */
	protected void changeBillAmount(int rowIndex) {
		changeBillAmount(rowIndex, Boolean.FALSE);
	}

	/**
	 * 计算金额
	 *
	 * @param rowIndex
	 * @param isCalDiscountRate 是否计算折扣率
	 */
	protected void changeBillAmount(int rowIndex, Boolean isCalDiscountRate) {
		// PurTplHelper computes the row from the input source and then pushes the amount fields to
		// the view; the second argument is true only when the discount amount was edited.
		IDataModel model = this.getModel();
		IFormView view = this.getView();
		// 根据原币/本币/含税来源，计算金额
		PurTplHelper.calBillAmount(model, view, rowIndex, true, isCalDiscountRate);
		// 将当前列的折扣额、含税单价、不含税金额、税额、价税合计更新到界面上
		PurTplHelper.updateBillAmount(view, rowIndex);

	}

	protected boolean isImport() {
		return false;
	}

	/**
	 * 计算本币金额
	 */
	private void changeBillAmount() {
		// Recalculates the local currency amounts of every row from the exchange rate, writing
		// straight to the data entity so that no property handlers fire, then refreshing the
		// cells.
		IFormView view = this.getView();
		DynamicObject bill = this.getModel().getDataEntity(true);
		// 价格是否含税
		Boolean isTax = (Boolean) bill.get("istax");
		// 汇率 本位币换算原币
		BigDecimal exChangeRate = bill.getBigDecimal("exchangerate");
		// 间接汇率
		boolean isIndirectRate = ExchangeTypeEnum.isIndirectRate(bill.getString("exchangetype"));
		// 币别精度
		DynamicObject currency = bill.getDynamicObject("currency");
		// Local amounts are rounded to the bill currency's amount precision, or to ten places
		// without a currency.
		int currencyAmtPrecision = currency == null ? 10 : currency.getInt("amtprecision");

		int i = 0;
		BigDecimal amountAndTax = null;
		BigDecimal amount = null;
		BigDecimal taxAmount = null;
		BigDecimal curAmountAndTax = null;
		BigDecimal curAmount = null;
		BigDecimal curTaxAmount = null;
		for (DynamicObject entry : bill.getDynamicObjectCollection("billentry")) {
			amountAndTax = entry.getBigDecimal("amountandtax");
			taxAmount = entry.getBigDecimal("taxamount");
			amount = entry.getBigDecimal("amount");
			curAmount = BigDecimalUtil.ZERO;
			curAmountAndTax = BigDecimalUtil.ZERO;
			curTaxAmount = BigDecimal.ZERO;
			// 汇率不为空
			if (!BigDecimalUtil.isZero(exChangeRate)) {
				// With a zero exchange rate no row is touched. Tax is always converted on its own;
				// the other local amount is derived from it so that amount plus tax equals amount
				// with tax exactly.
				curTaxAmount = CurrencyHelper.convert(taxAmount, exChangeRate, isIndirectRate, currencyAmtPrecision,
						RoundingMode.HALF_UP);
				// Tax-inclusive pricing converts amount with tax and subtracts tax. Example: 113
				// with tax 13 at rate 2 gives 226 − 26 = 200; otherwise amount is converted and
				// tax added.
				if (isTax) {
					// 价税合计 税额 不含税金额
					curAmountAndTax = CurrencyHelper.convert(amountAndTax, exChangeRate, isIndirectRate,
							currencyAmtPrecision, RoundingMode.HALF_UP);
					curAmount = curAmountAndTax.subtract(curTaxAmount);
				} else {
					// 单价 数量 折扣率 计算金额
					curAmount = CurrencyHelper.convert(amount, exChangeRate, isIndirectRate, currencyAmtPrecision,
							RoundingMode.HALF_UP);
					curAmountAndTax = curAmount.add(curTaxAmount);
				}
				entry.set("curamountandtax", curAmountAndTax);
				entry.set("curtaxamount", curTaxAmount);
				entry.set("curamount", curAmount);

				// The counter is the grid row index used to refresh the view and advances only for
				// rows that were converted.
				view.updateView("curamount", i);
				view.updateView("curtaxamount", i);
				view.updateView("curamountandtax", i);

				i++;
			}
		}
	}

	/**
	 * 单据头金额改变
	 */
	private void updateHeadAmount() {
		// Resums the header totals over all rows, counting a null amount as zero.
		IDataModel model = this.getModel();
		DynamicObject bill = model.getDataEntity(true);

		BigDecimal totalAmount = BigDecimalUtil.ZERO;
		BigDecimal totalTaxAmount = BigDecimalUtil.ZERO;
		BigDecimal totalAllAmount = BigDecimalUtil.ZERO;

		DynamicObjectCollection entry = bill.getDynamicObjectCollection("billentry");
		if (entry != null) {
			for (DynamicObject row : entry) {

				// Cancelled rows are skipped, so they never count toward the header totals.
				if (ChangeTypeEnum.isCancel(row.getString("entrychangetype"))) {
					continue;
				}

				totalAmount = totalAmount.add(BigDecimalUtil.getNotNull(row.getBigDecimal("amount")));
				totalTaxAmount = totalTaxAmount.add(BigDecimalUtil.getNotNull(row.getBigDecimal("taxamount")));
				totalAllAmount = totalAllAmount.add(BigDecimalUtil.getNotNull(row.getBigDecimal("amountandtax")));
			}
		}

		model.setValue("totalamount", totalAmount);
		model.setValue("totaltaxamount", totalTaxAmount);
		model.setValue("totalallamount", totalAllAmount);
	}

	@Override
	public void beforeImportData(BeforeImportDataEventArgs e) {
		// Runs for each imported bill before it is saved: it sets the creation type and checks the
		// organization, purchase group and operator against the current user.
		String entity = getModel().getDataEntityType().getName();

		Object billCreType = e.getSourceData().get("billcretype");
		// A missing or unknown creation type in the source data is worked out from the source
		// data; a known one is kept.
		if (null == billCreType || null == BillCreTypeEnum.getName((String) billCreType)) {
			// 来源数据未指定有效的单据生成类型时，按来源数据计算
			String billCreTypeValue = BillCreTypeUtils.getBillCreType(e.getSourceData());
			this.getModel().setValue("billcretype", billCreTypeValue);
		} else {
			// 使用来源数据指定的单据生成类型
			getModel().setValue("billcretype", billCreType);
		}

		// 采购组织权限过滤
		@SuppressWarnings("unchecked")
		List<Long> hasPermissionOrg = (List<Long>) AppCacheUtils.get("hasPermissionOrg_" + entity + "_" + userId, List.class);
		// The list of organizations the user may use is cached in the app cache per entity and
		// user, so only the first import computes it.
		if (hasPermissionOrg == null) {
			hasPermissionOrg = OrgHelper.getHasPermissionOrgs(entity, "02", userId);
			AppCacheUtils.put("hasPermissionOrg_" + entity + "_" + userId, hasPermissionOrg);
		}

		Map<String, Object> orgMap = BillCreTypeUtils
				.format4ImportAndApi(e.getSourceData().get("org"));
		DynamicObject org = BillCreTypeUtils.getBaseData(orgMap, "bos_org", null, null);
		// If the source organization cannot be resolved, the remaining checks, including group and
		// operator, are skipped.
		if (org == null) {
			return;
		}

		Long orgID = (Long) org.getPkValue();

		// An organization outside the permitted list cancels the import with its imported value in
		// the message, but the group and operator checks below still run.
		if (hasPermissionOrg == null || !hasPermissionOrg.contains(orgID)) {
			e.setCancel(true);
			e.addCancelMessage(0, 0, String.format(
					ResManager.loadKDString("采购组织“%1$s”不在用户权限范围内。",
							"PurTplEditPlugin_15", "mpscmm-mspur"),
					orgMap.get(orgMap.get("importprop"))));
			e.setFireAfterImportData(false);
		}

		// 采购组和业务员权限过滤
		Map<String, Object> operatorGroupMap = BillCreTypeUtils
				.format4ImportAndApi(e.getSourceData().get("operatorgroup"));
		Map<String, Object> operatorMap = BillCreTypeUtils
				.format4ImportAndApi(e.getSourceData().get("operator"));

		// 采购组组织过滤
		QFilter operatorgroupOrgFilter = BaseDataServiceHelper.getBaseDataFilter("bd_operatorgroup", orgID);
		// 采购组类型过滤
		QFilter operatorgroupTypeFilter = new QFilter("operatorgrouptype", "=",
				OperatorGrpTypeEnum.PURCHASEGRP.getValue());

		// The map's "importprop" entry names which property holds the imported value, so the check
		// looks up the value stored under that key.
		if (operatorGroupMap != null && operatorGroupMap.get(operatorGroupMap.get("importprop")) != null) {
			// 有导入采购组的情况，根据采购组和采购组织，判断采购组是否有权限，并根据采购组和业务员判断业务员是否在采购组中
			DynamicObject operatorGroup = BillCreTypeUtils.getBaseData(operatorGroupMap, "bd_operatorgroup",
					"id,number,name,operatornumber,operatorname",
					new QFilter[] { operatorgroupOrgFilter, operatorgroupTypeFilter });
			// The imported group must exist among purchase groups visible to the organization;
			// otherwise the import is cancelled and the method returns.
			if (operatorGroup == null) {
				e.setCancel(true);
				e.addCancelMessage(0, 0, String.format(
						ResManager.loadKDString("采购组“%1$s”不在用户权限范围内。",
								"PurTplEditPlugin_16", "mpscmm-mspur"),
						operatorGroupMap.get(operatorGroupMap.get("importprop"))));
				return;
			}
			if (operatorMap != null && operatorMap.get(operatorMap.get("importprop")) != null) {
				DynamicObjectCollection entryentity = operatorGroup.getDynamicObjectCollection("entryentity");
				boolean isOperatorMissing = true;
				// The operator must match a member of the group by the same import property; the
				// match replaces the source operator with its key.
				for (DynamicObject operator : entryentity) {
					if (operatorMap.get(operatorMap.get("importprop"))
							.equals(operator.getString((String) operatorMap.get("importprop")))) {
						Map<String, Object> newOperator = new HashMap<>();
						newOperator.put("id", operator.getPkValue());
						e.getSourceData().put("operator", newOperator);
						isOperatorMissing = false;
						break;
					}
				}
				if (isOperatorMissing) {
					e.setCancel(true);
					e.addCancelMessage(0, 0,
							String.format(ResManager.loadKDString("业务员“%1$s”不在用户权限范围内。",
									"PurTplEditPlugin_17", "mpscmm-mspur"),
									operatorMap.get(operatorMap.get("importprop"))));
					e.setFireAfterImportData(false);
				}
			}
		} else {
			// Without a group, the operator is searched among all purchase groups of the
			// organization, and both the operator key and its group key are written into the
			// source data.
			if (operatorMap != null && operatorMap.get(operatorMap.get("importprop")) != null) {
				// 没有导入采购组的情况，根据业务员和采购组织，获取业务员所在采购组，并放到数据包中
				Map<Object, DynamicObject> operators = BillCreTypeUtils.getBaseDatas(operatorMap, "bd_operator",
						"id,operatornumber,operatorname,operatorid,operatorgrpid",
						new QFilter[] { new QFilter("operatorgrpid", "in",
								OperatorGroupHelper.getAllOperatorGroupByOrg(orgID,
										OperatorGrpTypeEnum.PURCHASEGRP.getValue())) });
				boolean isOperatorMissing = true;
				for (DynamicObject operator : operators.values()) {
					if (operatorMap.get(operatorMap.get("importprop"))
							.equals(operator.getString((String) operatorMap.get("importprop")))) {
						Map<String, Object> newOperator = new HashMap<>();
						newOperator.put("id", operator.getPkValue());
						e.getSourceData().put("operator", newOperator);
						Map<String, Object> newOperatorGroup = new HashMap<>();
						newOperatorGroup.put("id", operator.getLong("operatorgrpid"));
						e.getSourceData().put("operatorgroup", newOperatorGroup);
						isOperatorMissing = false;
						break;
					}
				}
				if (isOperatorMissing) {
					e.setCancel(true);
					e.addCancelMessage(0, 0,
							String.format(ResManager.loadKDString("业务员“%1$s”不在用户权限范围内。",
									"PurTplEditPlugin_17", "mpscmm-mspur"),
									operatorMap.get(operatorMap.get("importprop"))));
					e.setFireAfterImportData(false);
				}
			}
		}

	}

	/**
	 * 折扣率小数位设置为结算币单价精度
	 * 
	 * @param newValue
	 */
	private void setDiscountRateScale(Object newValue) {
		// 币别精度
		int pricePrecision = 4;
		// Precision defaults to four places unless a settlement currency is passed, whose price
		// precision is then used.
		if (newValue instanceof DynamicObject) {
			DynamicObject settleCurrency = (DynamicObject) newValue;
			pricePrecision = settleCurrency.getInt("priceprecision");
		}
		// Sets the client-side column editor property "sc" of the discount rate column, which
		// affects only how the grid edits and shows the column.
		ClientViewProxy clientViewProxy = (ClientViewProxy) this.getView().getService(IClientViewProxy.class);
		clientViewProxy.invokeControlMethod("billentry", "setColEditorProp",
				new Object[] { "discountrate", "sc", pricePrecision });
	}
}
