/*
 * Holds paging and sorting parameters, defaulting to ten rows from offset zero, highest id first.
 */
package org.welbeza.gb.core

/**
 * 分页常用参数
 */
class PageParams{

    private boolean isLimitMax = true
    int offset = 0
    String sort = "id"
    String order = "desc"

    int max = 10
    PageParams(boolean isLimitMax=true) {
        this.isLimitMax = isLimitMax
    }

    void setMax(int max){
        if(isLimitMax){
            // Zero becomes 10 by Groovy truth and larger values are capped, so 500 gives 100;
            // negatives pass through.
            this.max = Math.min(max ?:10,100)
        }else{
            this.max = max
        }
    }

    void setLimit(int limit){
        this.setMax(limit)
    }

    @Override
    String toString() {
        return "max:${max},offset:${offset},sort:${sort},order:${order}"
    }
}
