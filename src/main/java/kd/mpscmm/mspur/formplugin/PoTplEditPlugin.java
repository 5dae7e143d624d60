/*
 * Edit-form plugin for the purchase order template that reacts to field changes in the entry and
 * header. propertyChanged dispatches on the changed property's name: material and control-flag
 * changes fill the row's receipt rate, quantity and day bounds; quantity and unit changes
 * recompute bounds through PoTplHelper; price, tax, discount, amount, payment and currency changes
 * recompute the view-wide amount plan. changeMaterial, changeIsControlQty and changeIsControlDay
 * wrap their writes in the page-cache flag stopChange, which makes propertyChanged return early so
 * their own setValue calls do not re-enter the dispatch.
 */
package kd.mpscmm.mspur.formplugin;

import java.math.BigDecimal;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.mpscmm.msbd.business.helper.AmountPlanHelper;
import kd.mpscmm.msbd.common.utils.BigDecimalUtil;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.mpscmm.mspur.business.PoTplHelper;
import kd.mpscmm.mspur.business.PurTplHelper;
import kd.mpscmm.mspur.common.consts.PoTplConst;

/** 
* @Description 采购模板编辑插件
*/
public class PoTplEditPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);

		// Each model.setValue in the handlers fires propertyChanged again; while stopChange is
		// true the nested events stop here, so a bulk write does not cascade into further
		// recalculation.
		if ("true".equals(this.getPageCache().get("stopChange"))) {
			return;
		}
		String fieldName = e.getProperty().getName();

		// Only the first entry of the change set is examined, and changes that
		// CommonUtils.isRealChanged rejects are ignored.
		if (CommonUtils.isRealChanged(e.getChangeSet()[0])) {// 数据没变化之前不去赋值
			Object oldValue = e.getChangeSet()[0].getOldValue();
			Object newValue = e.getChangeSet()[0].getNewValue();
			int rowIndex = e.getChangeSet()[0].getRowIndex();

			switch (fieldName) {
				case PoTplConst.MATERIAL:// 物料
					changeMaterial(oldValue, newValue, rowIndex);
					break;
				case PoTplConst.QTY:
					changeQty(fieldName, newValue, rowIndex);
					break;
				// A unit change recomputes only the receipt bounds, first in the model and then on
				// the view; it does not touch the amount plan.
				case PoTplConst.UNIT:
					PoTplHelper.calReceiveQtyUpDown(getModel(), rowIndex);
					PoTplHelper.updateReceiveQtyUpDown(getView(), rowIndex);
					break;
				case PoTplConst.AUXQTY:
					PurTplHelper.calBillQuantity(fieldName, getModel(), rowIndex);
					break;
				case PoTplConst.PRICE:
					// 联动计算金额
					changeBillAmount(rowIndex);
					break;
				case PoTplConst.PRICEANDTAX:
					// 联动计算金额
					changeBillAmount(rowIndex);
					break;
				// These four cases fall through to one handler, which recomputes the whole amount
				// plan regardless of row.
				case PoTplConst.TAXRATE:
				case PoTplConst.DISCOUNTTYPE:
				case PoTplConst.DISCOUNTRATE:
				case PoTplConst.DISCOUNTAMOUNT:
					// 联动计算金额
					changeBillAmount(rowIndex);
					break;
				case PoTplConst.AMOUNT:
				case PoTplConst.AMOUNTANDTAX:
					changeBillAmount(rowIndex);
					break;
				// Literal keys here; they equal PoTplConst.PAYRATE and PAYAMOUNT.
				case "payrate":
					changePayRate(newValue, rowIndex);
					break;
				case "payamount":
					changePayAmount(newValue, rowIndex);
					break;
				case PoTplConst.ISCONTROLQTY:
					changeIsControlQty(newValue,rowIndex);
					break;
				case PoTplConst.ISCONTROLDAY:
					changeIsControlDay(newValue,rowIndex);
					break;
				case PoTplConst.RECEIVERATEUP:
					changeReceiveRateUp(newValue,rowIndex);
					break;
				case PoTplConst.RECEIVERATEDOWN:
					changeReceiveRateDown(newValue,rowIndex);
					break;
				case PoTplConst.PAYCONDITION:
					changePayCondition(newValue);
					break;
				// Header total and settlement currency changes recompute the amount plan directly.
				case PoTplConst.TOTALALLAMOUNT:
					// 计算总含税付款金额时
					PoTplHelper.calAmountPlan(getView());
					break;
				case PoTplConst.SETTLECURRENCY:
					PoTplHelper.calAmountPlan(getView());
					break;
			}
		}
	}

	
    /**
	 * @description 修改了物料字段给默认的控制字段赋值
	 */
	private void changeMaterial(Object oldValue, Object newValue, int rowIndex) {
		IDataModel model = this.getModel();
		// The guard is set before any write so the setValue calls below do not reach
		// changeIsControlQty, changeIsControlDay or the rate handlers through propertyChanged.
		this.getPageCache().put("stopChange", "true");
		
		// 当清空物料字段时 控制字段恢复默认值
		Boolean isControlQty = Boolean.FALSE;
		BigDecimal receiveRateUp = BigDecimalUtil.ZERO;
		BigDecimal receiveRateDown = BigDecimalUtil.ZERO;
		Boolean isControlDay = Boolean.FALSE;
		int receiveDayUp = 0;
		int receiveDayDown = 0;
		
		// Null or non-object values keep the defaults, so clearing the material turns both
		// controls off with zero rates, bounds and days.
		if (newValue instanceof DynamicObject) {
			DynamicObject material = (DynamicObject) newValue;
			
			isControlQty = material.getBoolean(PoTplConst.ISCONTROLQTY);
			// Rates are taken from the material only when it has quantity control on; otherwise
			// they stay zero.
			if(isControlQty) {
				receiveRateUp = material.getBigDecimal(PoTplConst.RECEIVERATEUP);
				receiveRateDown = material.getBigDecimal(PoTplConst.RECEIVERATEDOWN);
			}
			
			isControlDay = material.getBoolean(PoTplConst.ISCONTROLDAY);
			if(isControlDay) {
				receiveDayUp = material.getInt(PoTplConst.RECEIVEDAYUP);
				receiveDayDown = material.getInt(PoTplConst.RECEIVEDAYDOWN);

				// These day values are written again after the quantity fields, together with the
				// day control flag.
				model.setValue(PoTplConst.RECEIVEDAYUP, receiveDayUp, rowIndex);
				model.setValue(PoTplConst.RECEIVEDAYDOWN, receiveDayDown, rowIndex);
			}
		}
		model.setValue(PoTplConst.ISCONTROLQTY, isControlQty, rowIndex);
		model.setValue(PoTplConst.RECEIVERATEUP, receiveRateUp, rowIndex);
		model.setValue(PoTplConst.RECEIVERATEDOWN, receiveRateDown, rowIndex);
		// The four quantity bounds are reset to zero here even when the material supplies rates;
		// with stopChange set, the rate writes above do not recompute them.
		model.setValue(PoTplConst.RECEIVEQTYUP, BigDecimalUtil.ZERO, rowIndex);
		model.setValue(PoTplConst.RECEIVEQTYDOWN, BigDecimalUtil.ZERO, rowIndex);
		model.setValue(PoTplConst.RECEIVEBASEQTYUP, BigDecimalUtil.ZERO, rowIndex);
		model.setValue(PoTplConst.RECEIVEBASEQTYDOWN, BigDecimalUtil.ZERO, rowIndex);
		
		model.setValue(PoTplConst.ISCONTROLDAY, isControlDay, rowIndex);
		model.setValue(PoTplConst.RECEIVEDAYUP, receiveDayUp, rowIndex);
		model.setValue(PoTplConst.RECEIVEDAYDOWN, receiveDayDown, rowIndex);
		
		this.getPageCache().put("stopChange", "false");
	}
	
    /**
	 * @description 是否可操作数量字段
	 * ==》是时，要根据物料的控制字段赋值上下限，否时则是数量本身，要注意基本单位也要赋值给基本单位数量
	 */
	private void changeIsControlQty(Object newValue, int rowIndex) {
		IDataModel model = this.getModel();

		// Only a Boolean new value is handled; anything else leaves the row unchanged.
		if (newValue instanceof Boolean) {
			boolean isControlQty = (Boolean) newValue;
			BigDecimal qty = BigDecimalUtil.getNotNull(model.getValue(PoTplConst.QTY, rowIndex));
			BigDecimal baseQty = BigDecimalUtil.getNotNull(model.getValue(PoTplConst.BASEQTY, rowIndex));
			DynamicObject unit = (DynamicObject) model.getValue(PoTplConst.UNIT, rowIndex);
			DynamicObject baseUnit = (DynamicObject) model.getValue(PoTplConst.BASEUNIT, rowIndex);
            // The guard is set after all reads, so only the writes below are shielded from
            // re-dispatch.
            getPageCache().put("stopChange", "true");
            
			if(isControlQty) {// 是时，要根据物料的控制字段赋值
                DynamicObject material = (DynamicObject) model.getValue(PoTplConst.MATERIAL, rowIndex);
                BigDecimal receiveRateUp;
                BigDecimal receiveRateDown;
                // With no material on the row, turning control on yields zero rates, and the
                // bounds come from PoTplHelper with those zero rates.
                if(material == null){
                    receiveRateUp = BigDecimalUtil.ZERO;
                    receiveRateDown = BigDecimalUtil.ZERO;
                }else{
                    receiveRateUp = material.getBigDecimal(PoTplConst.RECEIVERATEUP);
                    receiveRateDown = material.getBigDecimal(PoTplConst.RECEIVERATEDOWN);
                }

                // 根据收货超交率计算
                BigDecimal receiveQtyUp = PoTplHelper.getReceiveQtyUp(qty,receiveRateUp,unit);
                BigDecimal receiveQtyDown = PoTplHelper.getReceiveQtyDown(qty,receiveRateDown,unit);
                // Base bounds use baseQty and the base unit, so they track the base-unit quantity,
                // not qty.
                BigDecimal receiveBaseQtyUp = PoTplHelper.getReceiveQtyUp(baseQty,receiveRateUp,baseUnit);
                BigDecimal receiveBaseQtyDown = PoTplHelper.getReceiveQtyDown(baseQty,receiveRateDown,baseUnit);

				model.setValue(PoTplConst.RECEIVERATEUP, receiveRateUp, rowIndex);
				model.setValue(PoTplConst.RECEIVERATEDOWN, receiveRateDown, rowIndex);
				model.setValue(PoTplConst.RECEIVEQTYUP, receiveQtyUp, rowIndex);
				model.setValue(PoTplConst.RECEIVEQTYDOWN, receiveQtyDown, rowIndex);
				model.setValue(PoTplConst.RECEIVEBASEQTYUP, receiveBaseQtyUp, rowIndex);
				model.setValue(PoTplConst.RECEIVEBASEQTYDOWN, receiveBaseQtyDown, rowIndex);
			}else{// 否时则是数量本身，要注意基本单位也要赋值给基本单位数量
				model.setValue(PoTplConst.RECEIVERATEUP, BigDecimalUtil.ZERO, rowIndex);
				model.setValue(PoTplConst.RECEIVERATEDOWN, BigDecimalUtil.ZERO, rowIndex);
				model.setValue(PoTplConst.RECEIVEQTYUP, qty, rowIndex);
				model.setValue(PoTplConst.RECEIVEQTYDOWN, qty, rowIndex);
				model.setValue(PoTplConst.RECEIVEBASEQTYUP, baseQty, rowIndex);
				model.setValue(PoTplConst.RECEIVEBASEQTYDOWN, baseQty, rowIndex);
			}

            getPageCache().put("stopChange", "false");

		}
	}
	
    /**
	 * @description 是否可操作日期字段
	 */
	private void changeIsControlDay(Object newValue, int rowIndex) {
		IDataModel model = this.getModel();

		if (newValue instanceof Boolean) {
			boolean isControlDay = (Boolean) newValue;
			DynamicObject material = (DynamicObject) model.getValue(PoTplConst.MATERIAL, rowIndex);
			// Without a material the method returns before touching the flag, so the day fields
			// keep their values whichever way the flag goes.
			if(material == null){
				return;
			}
			getPageCache().put("stopChange", "true");
			
			if(isControlDay) {
				// Day values are read as BigDecimal here, while changeMaterial reads the same keys
				// with getInt.
				BigDecimal receiveDayUp = material.getBigDecimal(PoTplConst.RECEIVEDAYUP);
				BigDecimal receiveDayDown = material.getBigDecimal(PoTplConst.RECEIVEDAYDOWN);
				model.setValue(PoTplConst.RECEIVEDAYUP, receiveDayUp, rowIndex);
				model.setValue(PoTplConst.RECEIVEDAYDOWN, receiveDayDown, rowIndex);
			}else{
				// Turning day control off writes integer zero to both day fields.
				model.setValue(PoTplConst.RECEIVEDAYUP, 0, rowIndex);
				model.setValue(PoTplConst.RECEIVEDAYDOWN, 0, rowIndex);
			}
			
			getPageCache().put("stopChange", "false");

		}
	}

    /**
	 * @description 上限控制率变化时，重新计算上限数量
	 */
	private void changeReceiveRateUp(Object newValue, int rowIndex) {
		IDataModel model = this.getModel();

		// A cleared rate (null) is not a BigDecimal, so the bounds keep their previous values.
		if (newValue instanceof BigDecimal) {
            BigDecimal receiveRateUp = (BigDecimal) newValue;
            BigDecimal qty = BigDecimalUtil.getNotNull(model.getValue(PoTplConst.QTY, rowIndex));
            BigDecimal baseQty = BigDecimalUtil.getNotNull(model.getValue(PoTplConst.BASEQTY, rowIndex));
            DynamicObject unit = (DynamicObject) model.getValue(PoTplConst.UNIT, rowIndex);
			DynamicObject baseUnit = (DynamicObject) model.getValue(PoTplConst.BASEUNIT, rowIndex);

            // 根据收货超交率计算
            BigDecimal receiveQtyUp = PoTplHelper.getReceiveQtyUp(qty,receiveRateUp,unit);
            BigDecimal receiveBaseQtyUp = PoTplHelper.getReceiveQtyUp(baseQty,receiveRateUp,baseUnit);

            // No stopChange guard here: these writes fire propertyChanged for receiveqtyup and
            // receivebaseqtyup, which match no case in the switch and so do nothing further in
            // this plugin.
            model.setValue(PoTplConst.RECEIVEQTYUP, receiveQtyUp, rowIndex);
			model.setValue(PoTplConst.RECEIVEBASEQTYUP, receiveBaseQtyUp, rowIndex);
		}
	}
	
    /**
	 *  @description 下限控制率变化时，重新计算下限数量
	 */
	private void changeReceiveRateDown(Object newValue, int rowIndex) {
		IDataModel model = this.getModel();

		// Mirrors changeReceiveRateUp for the lower bounds; a null rate likewise leaves them
		// unchanged.
		if (newValue instanceof BigDecimal) {
            BigDecimal receiveRateDown = (BigDecimal) newValue;
            BigDecimal qty = BigDecimalUtil.getNotNull(model.getValue(PoTplConst.QTY, rowIndex));
            BigDecimal baseQty = BigDecimalUtil.getNotNull(model.getValue(PoTplConst.BASEQTY, rowIndex));
            DynamicObject unit = (DynamicObject) model.getValue(PoTplConst.UNIT, rowIndex);
			DynamicObject baseUnit = (DynamicObject) model.getValue(PoTplConst.BASEUNIT, rowIndex);

            // 根据收货超交率计算
            BigDecimal receiveQtyDown = PoTplHelper.getReceiveQtyDown(qty,receiveRateDown,unit);
            BigDecimal receiveBaseQtyDown = PoTplHelper.getReceiveQtyDown(baseQty,receiveRateDown,baseUnit);

			model.setValue(PoTplConst.RECEIVEQTYDOWN, receiveQtyDown, rowIndex);
			model.setValue(PoTplConst.RECEIVEBASEQTYDOWN, receiveBaseQtyDown, rowIndex);
		}
	}
	
	/**
	 * Empty handler: the event passes through untouched.
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {
	}

	/**
	 * Recomputes the amount plan for the whole view, whichever row changed.
	 */
	private void changeBillAmount(int rowIndex) {
		PoTplHelper.calAmountPlan(getView());
	}

	/**
	 * Runs in this order: bounds are recalculated in the model, then pushed to the view, and only
	 * then is the amount plan recomputed from the new quantity.
	 */
	private void changeQty(String fieldName,Object newValue, int rowIndex) {
		
		PoTplHelper.calReceiveQtyUpDown(getModel(), rowIndex);
		PoTplHelper.updateReceiveQtyUpDown(getView(), rowIndex);
		PoTplHelper.calAmountPlan(getView());
	}
	
	/**
	 * Rate and amount edits on a payment row both lead to the same whole-plan recompute.
	 */
	private void changePayRate(Object newValue, int rowIndex) {
		// 修改总金额
		PoTplHelper.calAmountPlan(getView());
	}

	private void changePayAmount(Object newValue, int rowIndex) {
		// 修改总金额
		PoTplHelper.calAmountPlan(getView());
	}
	
    /**
	 *  @description 修改付款条件时，重新计算付款条目
	 */
	private void changePayCondition(Object newValue) {
		// Clearing the payment condition leaves the existing payment plan as it is.
		if (newValue == null){
			return;	
		}
		
		// 修改付款方案
		AmountPlanHelper.changeAmountConditionForView(PoTplHelper.getPayPlanCommonText(this.getView().getEntityId()),this.getView());
	}
}
