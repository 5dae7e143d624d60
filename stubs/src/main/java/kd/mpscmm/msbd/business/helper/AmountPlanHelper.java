// Stand-in for the base module (kd.mpscmm.msbd, not the real module): the payment plan of a bill from its pay condition (bd_paycondition).
package kd.mpscmm.msbd.business.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.common.context.CommonContext;
import kd.mpscmm.msbd.common.enums.ChangeTypeEnum;
import kd.mpscmm.msbd.common.utils.BigDecimalUtil;

/**
 * Field names come from the context's mapping (generic name -> bill field): entrynum (plan
 * entry), amountcondition, totalallamount, settlecurrency, ispayrate, biztime, amount, rate,
 * itemname, isprepay, amountdate, changetype. The plan is written on the data entity and the
 * view refreshed, so no change events fire.
 */
public class AmountPlanHelper {

	/** Recomputes the plan of the form's bill (built from the pay condition when it has no rows). */
	public static void calAmountPlanForView(CommonContext ctx, IFormView view) {
		calAmountPlanForDynamicObject(ctx, view.getModel().getDataEntity());
		view.updateView(ctx.name("entrynum"));
	}

	/** By rate (ispayrate): amounts = total x rate; by amount: rates from the amounts. */
	public static void calAmountPlanForDynamicObject(CommonContext ctx, DynamicObject bill) {
		if (bill.getDynamicObjectCollection(ctx.name("entrynum")).isEmpty()
				&& bill.getDynamicObject(ctx.name("amountcondition")) != null) {
			buildRows(ctx, bill);
			calculate(ctx, bill, true);
		} else {
			calculate(ctx, bill, bill.getBoolean(ctx.name("ispayrate")));
		}
	}

	/** Replaces the plan rows by the pay condition's rows, then computes the amounts from their rates. */
	public static void changeAmountConditionForView(CommonContext ctx, IFormView view) {
		DynamicObject bill = view.getModel().getDataEntity();
		buildRows(ctx, bill);
		calculate(ctx, bill, true);
		view.updateView(ctx.name("entrynum"));
	}

	private static void buildRows(CommonContext ctx, DynamicObject bill) {
		String entry = ctx.name("entrynum");
		DynamicObjectCollection rows = bill.getDynamicObjectCollection(entry);
		rows.clear();
		DynamicObject condition = bill.getDynamicObject(ctx.name("amountcondition"));
		condition = condition == null ? null : BusinessDataServiceHelper.loadSingle(condition.getPkValue(), "bd_paycondition");
		if (condition == null) {
			return;
		}
		Date bizTime = bill.getDate(ctx.name("biztime"));
		for (DynamicObject item : condition.getDynamicObjectCollection("entryentity")) {
			DynamicObject row = new DynamicObject(new EntityType(entry));
			row.set(ctx.name("itemname"), item.getString("name"));
			row.set(ctx.name("rate"), BigDecimalUtil.getNotNull(item.getBigDecimal("rate")));
			row.set(ctx.name("isprepay"), item.getBoolean("isprepay"));
			Date date = null;
			if (bizTime != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(bizTime);
				calendar.add(Calendar.DAY_OF_MONTH, item.getInt("days"));
				date = calendar.getTime();
			}
			row.set(ctx.name("amountdate"), date);
			row.set(ctx.name("amount"), BigDecimal.ZERO);
			rows.add(row);
		}
	}

	/** Cancelled rows are left out; by rate the last row takes the remainder when the rates make 100. */
	private static void calculate(CommonContext ctx, DynamicObject bill, boolean byRate) {
		BigDecimal total = BigDecimalUtil.getNotNull(bill.getBigDecimal(ctx.name("totalallamount")));
		DynamicObject currency = bill.getDynamicObject(ctx.name("settlecurrency"));
		int scale = currency == null ? 2 : currency.getInt("amtprecision");
		String amountKey = ctx.name("amount");
		String rateKey = ctx.name("rate");
		List<DynamicObject> rows = new ArrayList<>();
		BigDecimal rateSum = BigDecimal.ZERO;
		for (DynamicObject row : bill.getDynamicObjectCollection(ctx.name("entrynum"))) {
			if (!ChangeTypeEnum.isCancel(row.getString(ctx.name("changetype")))) {
				rows.add(row);
				rateSum = rateSum.add(BigDecimalUtil.getNotNull(row.getBigDecimal(rateKey)));
			}
		}
		BigDecimal rest = total;
		for (int i = 0; i < rows.size(); i++) {
			DynamicObject row = rows.get(i);
			if (!byRate) {
				BigDecimal amount = BigDecimalUtil.getNotNull(row.getBigDecimal(amountKey));
				row.set(rateKey, total.signum() == 0 ? BigDecimal.ZERO
						: amount.multiply(BigDecimalUtil.HUNDRED).divide(total, 4, RoundingMode.HALF_UP));
			} else if (i == rows.size() - 1 && rateSum.compareTo(BigDecimalUtil.HUNDRED) == 0) {
				row.set(amountKey, rest);
			} else {
				BigDecimal amount = total.multiply(BigDecimalUtil.div100(row.getBigDecimal(rateKey))).setScale(scale, RoundingMode.HALF_UP);
				row.set(amountKey, amount);
				rest = rest.subtract(amount);
			}
		}
	}
}
