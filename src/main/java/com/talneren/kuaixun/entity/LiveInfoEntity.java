/*
 * Carries a response made of a message, a success flag and a nested payload, and lets the whole
 * tree pass through an Android Parcel. Each of the four types writes its fields in writeToParcel
 * and reads them back in its protected Parcel constructor in the same order. Its static CREATOR
 * calls that constructor when a Parcel is unpacked. The outer object writes its EntityBean inline,
 * EntityBean writes its LiveRatedBean and its list of RatedItemsBean, so one parcel holds the
 * whole tree. A field added to any level must be written and read at the same position in both
 * methods.
 */
package com.talneren.kuaixun.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveInfoEntity implements Parcelable {
    private String message;
    private EntityBean entity;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor. If one field is
        // moved in only one place, every later read takes the bytes of a different field.
        dest.writeString(this.message);
        // writeParcelable writes the nested object's class name before its fields, so
        // readParcelable can find EntityBean.CREATOR again. A null entity is written as a null
        // marker and comes back as null.
        dest.writeParcelable(this.entity, flags);
        // The boolean is sent as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    public LiveInfoEntity() {
    }

    /**
     * Called by CREATOR to rebuild an instance. It reads message, entity and success in exactly
     * the order writeToParcel wrote them.
     */
    protected LiveInfoEntity(Parcel in) {
        this.message = in.readString();
        // Parcel creates the nested object by class name, so it needs a class loader that can see
        // EntityBean.
        this.entity = in.readParcelable(EntityBean.class.getClassLoader());
        this.success = in.readByte() != 0;
    }

    /**
     * Parcel looks up this public static field, which must be named CREATOR, to turn parcel bytes
     * back into LiveInfoEntity objects and to size arrays of them.
     */
    public static final Parcelable.Creator<LiveInfoEntity> CREATOR = new Parcelable.Creator<LiveInfoEntity>() {
        @Override
        public LiveInfoEntity createFromParcel(Parcel source) {
            return new LiveInfoEntity(source);
        }

        @Override
        public LiveInfoEntity[] newArray(int size) {
            return new LiveInfoEntity[size];
        }
    };

    /**
     * Payload of the response, with the rating summary, the rating items and the user and teacher
     * ids. It is parcelled as one unit inside the outer object.
     */
    public static class EntityBean implements Parcelable {
        private LiveRatedBean liveRated;
        private String viewertoken;
        /**
         * ratedScore is a double here, while RatedItemsBean.ratedScore is an int, so a value
         * copied between the two loses its fraction.
         */
        private double ratedScore;
        /**
         * hasRated is kept as a String, not a boolean. Comparisons must use its text as it
         * arrives.
         */
        private String hasRated;
        private int ratedCount;
        private int videoLiveTeacherId;
        private int vedioUserId;
        private List<RatedItemsBean> ratedItems;

        public int getVideoLiveTeacherId() {
            return videoLiveTeacherId;
        }

        public void setVideoLiveTeacherId(int videoLiveTeacherId) {
            this.videoLiveTeacherId = videoLiveTeacherId;
        }

        public LiveRatedBean getLiveRated() {
            return liveRated;
        }

        public void setLiveRated(LiveRatedBean liveRated) {
            this.liveRated = liveRated;
        }

        public String getViewertoken() {
            return viewertoken;
        }

        public void setViewertoken(String viewertoken) {
            this.viewertoken = viewertoken;
        }

        public double getRatedScore() {
            return ratedScore;
        }

        public void setRatedScore(double ratedScore) {
            this.ratedScore = ratedScore;
        }

        public String getHasRated() {
            return hasRated;
        }

        public void setHasRated(String hasRated) {
            this.hasRated = hasRated;
        }

        public int getRatedCount() {
            return ratedCount;
        }

        public void setRatedCount(int ratedCount) {
            this.ratedCount = ratedCount;
        }

        public int getVedioUserId() {
            return vedioUserId;
        }

        public void setVedioUserId(int vedioUserId) {
            this.vedioUserId = vedioUserId;
        }

        public List<RatedItemsBean> getRatedItems() {
            return ratedItems;
        }

        public void setRatedItems(List<RatedItemsBean> ratedItems) {
            this.ratedItems = ratedItems;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields go out in the order liveRated, viewertoken, ratedScore, hasRated, ratedCount,
            // videoLiveTeacherId, vedioUserId, ratedItems. The constructor reads them back in this
            // same sequence.
            dest.writeParcelable(this.liveRated, flags);
            dest.writeString(this.viewertoken);
            dest.writeDouble(this.ratedScore);
            dest.writeString(this.hasRated);
            dest.writeInt(this.ratedCount);
            dest.writeInt(this.videoLiveTeacherId);
            dest.writeInt(this.vedioUserId);
            // writeList writes the list size and then each element with a type tag. Because of
            // that, every RatedItemsBean is parcelled through its own writeToParcel.
            dest.writeList(this.ratedItems);
        }

        public EntityBean() {
        }

        protected EntityBean(Parcel in) {
            this.liveRated = in.readParcelable(LiveRatedBean.class.getClassLoader());
            this.viewertoken = in.readString();
            this.ratedScore = in.readDouble();
            this.hasRated = in.readString();
            this.ratedCount = in.readInt();
            this.videoLiveTeacherId = in.readInt();
            this.vedioUserId = in.readInt();
            // readList fills a list that already exists instead of returning one, so an empty
            // ArrayList is made first. After unparceling the field is always an ArrayList,
            // whatever List type was set before.
            this.ratedItems = new ArrayList<>();
            in.readList(this.ratedItems, RatedItemsBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<EntityBean> CREATOR = new Parcelable.Creator<EntityBean>() {
            @Override
            public EntityBean createFromParcel(Parcel source) {
                return new EntityBean(source);
            }

            @Override
            public EntityBean[] newArray(int size) {
                return new EntityBean[size];
            }
        };

        /**
         * One rating item, with its text, sort key, status, an integer score and a list of integer
         * scores. It is parcelled inside EntityBean's ratedItems list.
         */
        public static class RatedItemsBean implements Parcelable {
            private int id;
            private String content;
            private int sort;
            private int status;
            private int ratedScore;
            private List<Integer> scores;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getRatedScore() {
                return ratedScore;
            }

            public void setRatedScore(int ratedScore) {
                this.ratedScore = ratedScore;
            }

            public List<Integer> getScores() {
                return scores;
            }

            public void setScores(List<Integer> scores) {
                this.scores = scores;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeString(this.content);
                dest.writeInt(this.sort);
                dest.writeInt(this.status);
                dest.writeInt(this.ratedScore);
                // The Integer list is written with type tags. The constructor reads it back into a
                // new ArrayList in the same position, after ratedScore.
                dest.writeList(this.scores);
            }

            public RatedItemsBean() {
            }

            protected RatedItemsBean(Parcel in) {
                this.id = in.readInt();
                this.content = in.readString();
                this.sort = in.readInt();
                this.status = in.readInt();
                this.ratedScore = in.readInt();
                this.scores = new ArrayList<>();
                in.readList(this.scores, Integer.class.getClassLoader());
            }

            public static final Parcelable.Creator<RatedItemsBean> CREATOR = new Parcelable.Creator<RatedItemsBean>() {
                @Override
                public RatedItemsBean createFromParcel(Parcel source) {
                    return new RatedItemsBean(source);
                }

                @Override
                public RatedItemsBean[] newArray(int size) {
                    return new RatedItemsBean[size];
                }
            };
        }

        /**
         * Rating totals as two doubles. The parcel stores avgscore first and sumscore second.
         */
        public static class LiveRatedBean implements Parcelable {
            private double avgscore;
            private double sumscore;

            public double getAvgscore() {
                return avgscore;
            }

            public void setAvgscore(double avgscore) {
                this.avgscore = avgscore;
            }

            public double getSumscore() {
                return sumscore;
            }

            public void setSumscore(double sumscore) {
                this.sumscore = sumscore;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order avgscore then sumscore must match the constructor. Both are doubles,
                // so swapping the order would load each value into the other field without any
                // error.
                dest.writeDouble(this.avgscore);
                dest.writeDouble(this.sumscore);
            }

            public LiveRatedBean() {
            }

            protected LiveRatedBean(Parcel in) {
                this.avgscore = in.readDouble();
                this.sumscore = in.readDouble();
            }

            public static final Parcelable.Creator<LiveRatedBean> CREATOR = new Parcelable.Creator<LiveRatedBean>() {
                @Override
                public LiveRatedBean createFromParcel(Parcel source) {
                    return new LiveRatedBean(source);
                }

                @Override
                public LiveRatedBean[] newArray(int size) {
                    return new LiveRatedBean[size];
                }
            };
        }
    }
}
