/*
 * Holds one page of search results together with its start and end positions, total count, filter
 * and filter list. The class only stores values: nothing checks that start is at most end, or that
 * totalCount matches the list size.
 */
package br.com.lanroren.sider.ecm.spi;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization succeeds only when the filter, the filter list and the result elements are
 * serializable at runtime.
 */
public class SearchResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private SearchResponseFilterList resultFilterList;
    private SearchFilter searchFilter;
    private int startPosition;
    private int endPosition;
    private int totalCount;
    private List<T> result;

    /**
     * This is the only constructor. searchFilter and result start as null, and the three int
     * fields start at 0.
     */
    public SearchResponse(SearchResponseFilterList resultFilterList) {
        this.resultFilterList = resultFilterList;
    }

    public int getEndPosition() {
        return this.endPosition;
    }

    /**
     * getEndPos, getStartPos, setEndPos and setStartPos delegate to the Position methods, so both
     * sets of names read and write the same two fields.
     */
    public int getEndPos() {
        return getEndPosition();

    }

    public void setEndPosition(int endPos) {
        this.endPosition = endPos;
    }

    public int getStartPosition() {
        return this.startPosition;
    }

    public int getStartPos() {
        return getStartPosition();
    }

    public void setStartPosition(int startPos) {
        this.startPosition = startPos;
    }

    public void setEndPos(int endPos) {
        setEndPosition(endPos);
    }

    public void setStartPos(int startPos) {
        setStartPosition(startPos);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public SearchResponseFilterList getResultFilterList() {
        return resultFilterList;
    }

    public void setResultFilterList(SearchResponseFilterList resultFilterList) {
        this.resultFilterList = resultFilterList;
    }

    /**
     * Stores the list reference exactly as given, so later changes the caller makes to that list
     * also show through getSearchData.
     */
    public void setSearchData(List<T> result) {
        this.result = result;
    }

    public List<T> getSearchData() {
        return this.result;
    }

    public SearchFilter getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(SearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }
}
