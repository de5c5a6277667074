/*
 * Holds delivery slot data from the server. For each weekday it records which of four sessions are
 * offered, and sessionTypes gives each session's slot id and duration text. It also carries the
 * current date and a message for when no slot exists. These are non-static inner classes, so each
 * instance is tied to an enclosing DeliverySlotModel.
 */
package com.telbevan.humarashop.mobile.cart;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class DeliverySlotModel extends HumaraShopResponseModel {
    public TimeSlotsDict timeSlotsDict;
    public String currentDate;
    public String noDeliverySlotMessage;
    public SessionTypes sessionTypes;

    public class SessionTypes {
        public SessionOne sessionOne;
        public SessionTwo sessionTwo;
        public SessionThree sessionThree;
        public SessionFour sessionFour;
    }

    public class SessionOne extends InnerSession {

    }

    public class SessionTwo extends InnerSession {

    }

    public class SessionThree extends InnerSession {

    }

    public class SessionFour extends InnerSession {

    }

    /**
     * Shared shape of the four session classes; the subclasses add no fields, so they differ only
     * by type.
     */
    public class InnerSession {
        public int slotId;
        public String duration;
    }

    public class TimeSlotsDict {
        public Monday monday;
        public Tuesday tuesday;
        public Wednesday wednesday;
        public Thursday thursday;
        public Friday friday;
        public Saturday saturday;
        public Sunday sunday;
    }


    public class Monday extends InnerTimeSlots {


    }

    public class Tuesday extends InnerTimeSlots {


    }

    public class Wednesday extends InnerTimeSlots {


    }

    public class Thursday extends InnerTimeSlots {


    }

    public class Friday extends InnerTimeSlots {


    }

    public class Saturday extends InnerTimeSlots {


    }

    public class Sunday extends InnerTimeSlots {


    }

    /**
     * Shared by all seven weekday classes, which add no fields of their own; each flag tells
     * whether that session is offered that day.
     */
    public class InnerTimeSlots {
        public boolean sessionOne;
        public boolean sessionTwo;
        public boolean sessionThree;
        public boolean sessionFour;
    }
}
