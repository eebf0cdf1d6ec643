/*
 * Groups the event types sent through the common BaseEvent mechanism, one empty nested subclass
 * per event with an Object payload. None adds members, so each serves only as a distinct type that
 * handlers can tell apart, covering order, product, download, order-creation and merchant-edit
 * events.
 */
package com.quavora.scrat.consts;

import com.quavora.common.manager.BaseEvent;

public class EventConsts {

    public static class RefreshOrderEvent extends BaseEvent<Object> { }

    public static class RefreshProductEvent extends BaseEvent<Object> { }

    public static class AddOrderProductEvent extends BaseEvent<Object> { }

    public static class DeleteOrderProductEvent extends BaseEvent<Object> { }

    public static class ContinueAddOrderProductEvent extends BaseEvent<Object> { }

    public static class EditOrderProductEnvEvent extends BaseEvent<Object> { }

    public static class EditOrderProductSpecificationEvent extends BaseEvent<Object> { }

    public static class DownloadCompleted extends BaseEvent<Object> { }

    public static class CreateOrderTimeEvent extends BaseEvent<Object> { }

    public static class CreateOrderAddressEvent extends BaseEvent<Object> { }

    public static class EditMerchantEvent extends BaseEvent<Object> { }
}
