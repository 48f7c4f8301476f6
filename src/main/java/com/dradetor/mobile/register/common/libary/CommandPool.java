package com.dradetor.mobile.register.common.libary;

/**
 * Fixed lists of the clinic: departments, clinic times, weekday names, doctor titles and the
 * doctor team.
 */
public class CommandPool {
    // Bundle key of the register list (broadcast 4002).
    public static final String newRegisterList = "new Register List";
    // Indexed by deptNO - 1 in the register list and by the 0/1 flag of a reminder.
    public static final String[] DeptList = {"家醫科", "小兒科"};
    // Indexed by time - 1 in the register list and by the 0-2 slot of a reminder.
    public static final String[] timeList = {"早診", "午診", "晚診"};
    // Indexed by Calendar.DAY_OF_WEEK (1 Sunday .. 7 Saturday) and written right after the day
    // number, so "20" + weekday[2] reads "20日 星期一". Index 0 is unused.
    public static final String[] weekday = {"", "日 星期日", "日 星期一", "日 星期二", "日 星期三", "日 星期四", "日 星期五", "日 星期六"};
    // Indexed by a doctor's title index.
    public static final String[] TitleName = {"院長", "副院長", "主治醫師"};
    // Five strings a doctor: deptID (0/1), department, dID, name, title index.
    public static final String[] DocListString = {
            "0", "家醫科", "D001", "王大明", "0",
            "0", "家醫科", "D002", "林小華", "2",
            "1", "小兒科", "D003", "陳美玲", "1",
            "1", "小兒科", "D004", "張志強", "2"
    };
}
