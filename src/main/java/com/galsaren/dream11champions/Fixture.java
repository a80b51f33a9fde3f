/*
 * Holds one match as parsed from the fixtures feed: id, title, both team names, and the date and
 * time kept as the raw strings the server sent. matchdateComparator orders fixtures by the date
 * text and then the time text. The list screen sorts with it, and it gives earliest-first order
 * when the strings use fixed-width, year-first forms such as the yyyy-MM-dd and HH:mm:ss patterns
 * the screens parse.
 */
package com.galsaren.dream11champions;

import java.util.Comparator;

public class Fixture {

    private String mId;
    private String mTitle;
    private String mTeam1;
    private String mTeam2;
    private String mMatchDate;
    private String mMatchTime;

    public Fixture(String id, String title, String team1, String team2, String matchDate, String matchTime){
        this.mId = id;
        this.mTitle = title;
        this.mTeam1 = team1;
        this.mTeam2 = team2;
        this.mMatchDate = matchDate;
        this.mMatchTime = matchTime;
    }

    public String getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmTeam1() {
        return mTeam1;
    }

    public String getmTeam2() {
        return mTeam2;
    }

    public String getmMatchDate() {
        return mMatchDate;
    }

    public String getmMatchTime(){
        return mMatchTime;
    }

    @Override
    public String toString() {
        return "[ mId="+mId+", mTitle="+mTitle+", mTeam1="+mTeam1+", mTeam1="+mTeam1+", mTeam2="+mTeam2+", mMatchDate="+mMatchDate+", mMatchTime="+mMatchTime+"]";
    }

    /**
     * Compares text, not parsed dates: zero-padded fields make text order match time order, so
     * "09" sorts before "10", while an unpadded "9" would sort after "10". Uppercasing leaves
     * digits unchanged.
     */
    public static Comparator<Fixture> matchdateComparator = new Comparator<Fixture>() {
        @Override
        public int compare(Fixture f1, Fixture f2) {
            String f1date = f1.getmMatchDate().toUpperCase();
            String f2date = f2.getmMatchDate().toUpperCase();

            if(f1date.equals(f2date)){
                return f1.getmMatchTime().compareTo(f2.getmMatchTime());
            }else {
                return f1date.compareTo(f2date);
            }
        }
    };
}
