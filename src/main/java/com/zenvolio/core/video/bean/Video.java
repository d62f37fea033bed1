package com.zenvolio.core.video.bean;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * A live room's census: the anchor, duration in seconds, viewer and red packet figures, cover,
 * the reward users (a JSON array string of VideoRewardUser), the viewers' roles and the lottery
 * winners' submitted records.
 */
public class Video {

    private String nickname;
    private long dur;
    private int liveNum;
    private int redPackNum;
    private double redPackFee;
    private String cover;
    private String rewardsUsers;
    private List<UserRole> visitRoles;
    private List<LiveVisitorInfo> customerRecords;

    public String getNickname() {
        return nickname;
    }

    public long getDur() {
        return dur;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public int getRedPackNum() {
        return redPackNum;
    }

    public double getRedPackFee() {
        return redPackFee;
    }

    public String getCover() {
        return cover;
    }

    public String getRewardsUsers() {
        return rewardsUsers;
    }

    public List<UserRole> getVisitRoles() {
        return visitRoles;
    }

    public List<LiveVisitorInfo> getCustomerRecords() {
        return customerRecords;
    }

    /** A viewer who rewarded the anchor: amount and red packets given. */
    public static class VideoRewardUser {

        private long rid;
        private String name;
        private String img;
        private double fee;
        private int redpackNum;

        public long getRid() {
            return rid;
        }

        public void setRid(long rid) {
            this.rid = rid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public double getFee() {
            return fee;
        }

        public int getRedpackNum() {
            return redpackNum;
        }
    }

    /** What a lottery winner submitted (name, phone, WeChat) with the prize's remark. */
    public static class LiveVisitorInfo {

        private long rid;
        private String remark;
        private String imgPath;
        private String nickName;
        private String name;
        private String mobile;
        private String wechat;

        public long getRid() {
            return rid;
        }

        public String getRemark() {
            return remark;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getNickName() {
            return nickName;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWechat() {
            return wechat;
        }
    }
}
