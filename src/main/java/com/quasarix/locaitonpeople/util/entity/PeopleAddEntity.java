/*
 * Plain holder for one emergency contact row. Every field has a setter, but only id and
 * urgentPhone have getters, so the other fields are kept but cannot be read back through this
 * class.
 */
package com.quasarix.locaitonpeople.util.entity;

/** One emergency contact as the server lists it. */
public class PeopleAddEntity {
    private int id;
    private int userCode;
    private String urgentPhone;
    /**
     * A boxed Long, so a row without a creation time keeps null rather than 0.
     */
    private Long createTime;
    private String reserve1;
    private String reserve2;
    private String reserve3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserCode(int userCode) {
        this.userCode = userCode;
    }

    public String getUrgentPhone() {
        return urgentPhone;
    }

    public void setUrgentPhone(String urgentPhone) {
        this.urgentPhone = urgentPhone;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }
}
