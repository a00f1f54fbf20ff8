package kd.occ.occba.opplugin.adjustamount.validators;

import kd.bos.entity.validate.AbstractValidator;

/**
 * @description: 余额调整单提交校验器
 */
public class AdjustAmountSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
