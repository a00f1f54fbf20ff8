package kd.occ.ocbase.opplugin.base;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

/**
 * @description: 渠道业务服务端插件基类
 */
public class OcBaseOperationServicePlugIn extends AbstractOperationServicePlugIn {
}
