/*
 * Collects every fault of every bill instead of stopping at the first; the host's operation run
 * gathers all messages and skips the transaction event if there is any.
 */
package kd.occ.occba.opplugin.adjustamount.validators;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.validate.AbstractValidator;
import kd.occ.ocbase.common.enums.AccountPoolTypeEnum;
import kd.occ.ocbase.common.util.DynamicObjectUtils;

/**
 * @description: 余额调整单提交校验器
 */
public class AdjustAmountSaveValidator extends AbstractValidator {

    /**
     * Checks what submit reads: the entry rows and their adjust amounts, the customer of a brands
     * row and the receiving channel of a channel pool bill. One message per fault.
     */
    @Override
    public void validate() {
        for (DynamicObject bill : getDataEntities()) {
            String billNo = bill.getString("billno");
            // "channel" in any case marks a channel pool bill; any other adjust type, null
            // included, needs a customer on each row.
            boolean channelPool = AccountPoolTypeEnum.CHANNEL.getValue().equalsIgnoreCase(bill.getString("adjusttype"));
            // getPkValue gives 0 both for a missing reference and for one without an id, so both
            // are refused.
            if (channelPool && DynamicObjectUtils.getPkValue(bill, "receivechannel") == 0)
                addErrorMessage(String.format("余额调整单%s：接收渠道不能为空", billNo));
            // A bill with no rows still yields an empty collection, so it reaches the empty check
            // instead of failing on null.
            DynamicObjectCollection entry = bill.getDynamicObjectCollection("entryentity");
            if (entry.isEmpty())
                addErrorMessage(String.format("余额调整单%s：调整明细不能为空", billNo));
            for (DynamicObject row : entry) {
                BigDecimal amount = row.getBigDecimal("adjustamount");
                // signum ignores scale, so 0.00 is refused just as 0 is.
                if (amount == null || amount.signum() == 0)
                    addErrorMessage(String.format("余额调整单%s第%s行：调整金额不能为空或为零", billNo, row.get("seq")));
                // Channel pool rows are keyed by receiving channel, so only other pools need a
                // customer.
                if (!channelPool && DynamicObjectUtils.getPkValue(row, "customer") == 0)
                    addErrorMessage(String.format("余额调整单%s第%s行：客户不能为空", billNo, row.get("seq")));
            }
        }
    }
}
