/*
 * Carries the parameters of a building and house query. It is created only through the nested
 * Builder and read through getters. NetworkRequestProxy.buildingHouseQuery requires a non-empty
 * djrCyzjdm and fails the request otherwise.
 */
package com.zenrifen.sdk.bt.vo;

public class BuildingHouseQueryVO {
    // 地址编码
    private String dzbm;
    // 城市编码
    private String csbm;
    // 关键字搜索
    private String keyword;
    // 页码
    private int pageIndex;
    // 单页查询数量
    private int pageSize;

    /**
     * NetworkRequestProxy checks this before a query is sent, and a null or empty value there
     * fails with ERROR_CODE_EMPTY_DJR_CYZJDM.
     */
    private String djrCyzjdm;

    private String djrGjhdqdm;
    private String djrSflbdm;
    private String djrXm;
    private String djrZjhm;

    /**
     * Private, so the Builder is the only way to create one. Unset strings stay null, and
     * pageIndex and pageSize stay 0.
     */
    private BuildingHouseQueryVO() {

    }

    public String getDzbm() {
        return dzbm;
    }

    public String getCsbm() {
        return csbm;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getDjrCyzjdm() {
        return djrCyzjdm;
    }

    public String getDjrGjhdqdm() {
        return djrGjhdqdm;
    }

    public String getDjrSflbdm() {
        return djrSflbdm;
    }

    public String getDjrXm() {
        return djrXm;
    }

    public String getDjrZjhm() {
        return djrZjhm;
    }

    public static class Builder {
        /**
         * The Builder holds one instance from its constructor, and each with call writes into it
         * directly. So with calls made after build change the object already returned.
         */
        private BuildingHouseQueryVO query;

        public Builder() {
            query = new BuildingHouseQueryVO();
        }

        public Builder withDzbm(String dzbm) {
            query.dzbm = dzbm;
            return this;
        }

        public Builder withCsbm(String csbm) {
            query.csbm = csbm;
            return this;
        }

        public Builder withKeyword(String keyword) {
            query.keyword = keyword;
            return this;
        }

        public Builder withPageIndex(int pageIndex) {
            query.pageIndex = pageIndex;
            return this;
        }

        public Builder withPageSize(int pageSize) {
            query.pageSize = pageSize;
            return this;
        }

        public Builder withDjrCyzjdm(String djrCyzjdm) {
            query.djrCyzjdm = djrCyzjdm;
            return this;
        }


        public Builder withDjrGjhdqdm(String djrGjhdqdm) {
            query.djrGjhdqdm = djrGjhdqdm;
            return this;
        }

        public Builder withDjrSflbdm(String djrSflbdm) {
            query.djrSflbdm = djrSflbdm;
            return this;
        }

        public Builder withDjrXm(String djrXm) {
            query.djrXm = djrXm;
            return this;
        }

        public Builder withDjrZjhm(String djrZjhm) {
            query.djrZjhm = djrZjhm;
            return this;
        }


        /**
         * Returns the same object every time, not a copy, so two build calls on one Builder give
         * one shared query.
         */
        public BuildingHouseQueryVO build() {
            return query;
        }
    }
}
