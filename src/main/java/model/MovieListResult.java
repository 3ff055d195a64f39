package model;

import java.util.ArrayList;

/** One page of the moviedom feed: its clips and the number of pages. */
public class MovieListResult {
    public int totalPage;
    public ArrayList<MovieItem> list = new ArrayList<>();

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<MovieItem> getList() {
        return list;
    }

    public void setList(ArrayList<MovieItem> list) {
        this.list = list;
    }
}
