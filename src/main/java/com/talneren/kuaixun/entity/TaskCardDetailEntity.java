/*
 * Holds one task card answer: a success flag and an entity with a list of pass type codes, the
 * task itself, and lists of courses, papers, documents, practice items and assessment items. Only
 * StudyTaskBean and its nested ExamptionInfoBean implement Parcelable, so the task and its
 * exemption request can be placed in an Intent or Bundle. Each Parcelable writes its fields in a
 * fixed order and reads them back in that same order in its protected Parcel constructor, which
 * its CREATOR calls. The practice and assessment beans repeat the exemption request fields and add
 * an exemption value, and assessment also adds a score.
 */
package com.talneren.kuaixun.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer of webapp/studytaskgroup/toselectinfo2: one task card with its courses, papers, documents,
 * practice and assessment items.
 */
public class TaskCardDetailEntity {

    private boolean success;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public EntityBean getEntity() {
        return entity;
    }

    /**
     * passTypes lists the stages the card needs (9 exemption, 10 study, 11 practice, 12 assessment).
     */
    public static class EntityBean {

        /**
         * Held as boxed Integer values: passTypes.contains(12) autoboxes and matches by value, but
         * comparing two elements with == compares references and can fail outside the small cached
         * range.
         */
        private List<Integer> passTypes;
        /**
         * Null until filled; it is the only part of this entity that can be written to a Parcel.
         */
        private StudyTaskBean studyTask;
        /**
         * Each list stays null until filled, and a card may have an empty or null list for a
         * stage, so check each one before iterating.
         */
        private List<CourseListsBean> courseLists;
        private List<PaperListsBean> paperLists;
        private List<LibraryListsBean> libraryLists;
        private List<PracticeListsBean> practiceLists;
        private List<AssessListsBean> assessLists;

        public List<Integer> getPassTypes() {
            return passTypes;
        }

        public StudyTaskBean getStudyTask() {
            return studyTask;
        }

        public List<CourseListsBean> getCourseLists() {
            return courseLists;
        }

        public List<PaperListsBean> getPaperLists() {
            return paperLists;
        }

        public List<LibraryListsBean> getLibraryLists() {
            return libraryLists;
        }

        public List<PracticeListsBean> getPracticeLists() {
            return practiceLists;
        }

        public List<AssessListsBean> getAssessLists() {
            return assessLists;
        }

        /**
         * The task itself and its exemption request; passed to MianXiuActivity as a Parcelable extra.
         */
        public static class StudyTaskBean implements Parcelable {

            /**
             * exemption and taskStage are plain ints; exemption also has a setter, so a screen can
             * change it after the task is loaded, while taskStage stays read-only.
             */
            private int exemption;
            private int taskStage;
            private ExamptionInfoBean examptionInfo;

            public int getExemption() {
                return exemption;
            }

            public void setExemption(int exemption) {
                this.exemption = exemption;
            }

            public int getTaskStage() {
                return taskStage;
            }

            public ExamptionInfoBean getExamptionInfo() {
                return examptionInfo;
            }

            @Override
            public int describeContents() {
                // Returns 0 because none of the written fields is a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order must match the read order in the Parcel constructor.
                dest.writeInt(this.exemption);
                // Must come second to match the constructor's second readInt; swapping the two
                // ints would silently swap exemption and taskStage on the reading side.
                dest.writeInt(this.taskStage);
                // writeParcelable records the class name along with the data, and a null
                // examptionInfo is written as null and read back as null.
                dest.writeParcelable(this.examptionInfo, flags);
            }

            public StudyTaskBean() {
            }

            /**
             * Reads in write order: exemption, taskStage, then examptionInfo. Any new field must
             * be added to both methods at the same position.
             */
            protected StudyTaskBean(Parcel in) {
                this.exemption = in.readInt();
                this.taskStage = in.readInt();
                // The class loader of ExamptionInfoBean lets the nested object's CREATOR be found;
                // the read returns null when null was written.
                this.examptionInfo = in.readParcelable(ExamptionInfoBean.class.getClassLoader());
            }

            /**
             * Android uses this to rebuild the object from a Parcel and to size arrays of it.
             */
            public static final Parcelable.Creator<StudyTaskBean> CREATOR = new Parcelable.Creator<StudyTaskBean>() {
                @Override
                public StudyTaskBean createFromParcel(Parcel source) {
                    return new StudyTaskBean(source);
                }

                @Override
                public StudyTaskBean[] newArray(int size) {
                    return new StudyTaskBean[size];
                }
            };

            /**
             * Seven fields, the first four ints and the last three Strings, all written and read
             * in that order.
             */
            public static class ExamptionInfoBean implements Parcelable {

                private int id;
                private int taskId;
                private int taskCheckId;
                private int bussinessId;
                private String detail;
                private String fileName;
                private String rejectInfo;

                public int getId() {
                    return id;
                }

                public int getTaskId() {
                    return taskId;
                }

                public int getTaskCheckId() {
                    return taskCheckId;
                }

                /**
                 * taskCheckId is the only field here with a setter, so it can be updated while the
                 * other fields stay as received.
                 */
                public void setTaskCheckId(int taskCheckId) {
                    this.taskCheckId = taskCheckId;
                }

                public int getBussinessId() {
                    return bussinessId;
                }

                public String getDetail() {
                    return detail;
                }

                public String getFileName() {
                    return fileName;
                }

                public String getRejectInfo() {
                    return rejectInfo;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Write order must match the read order in the Parcel constructor.
                    dest.writeInt(this.id);
                    // The order is id, taskId, taskCheckId, bussinessId, then the three Strings;
                    // writeString accepts null, and readString returns it as null.
                    dest.writeInt(this.taskId);
                    dest.writeInt(this.taskCheckId);
                    dest.writeInt(this.bussinessId);
                    dest.writeString(this.detail);
                    dest.writeString(this.fileName);
                    dest.writeString(this.rejectInfo);
                }

                public ExamptionInfoBean() {
                }

                /**
                 * Mirrors writeToParcel field by field; reading a String where an int was written
                 * would misalign every later field.
                 */
                protected ExamptionInfoBean(Parcel in) {
                    this.id = in.readInt();
                    this.taskId = in.readInt();
                    this.taskCheckId = in.readInt();
                    this.bussinessId = in.readInt();
                    this.detail = in.readString();
                    this.fileName = in.readString();
                    this.rejectInfo = in.readString();
                }

                /**
                 * readParcelable in StudyTaskBean's Parcel constructor relies on this to rebuild
                 * the nested object.
                 */
                public static final Parcelable.Creator<ExamptionInfoBean> CREATOR = new Parcelable.Creator<ExamptionInfoBean>() {
                    @Override
                    public ExamptionInfoBean createFromParcel(Parcel source) {
                        return new ExamptionInfoBean(source);
                    }

                    @Override
                    public ExamptionInfoBean[] newArray(int size) {
                        return new ExamptionInfoBean[size];
                    }
                };
            }
        }

        /**
         * One course on the card with ids, name, logo and a status code, all read-only; status is
         * a plain int read as received.
         */
        public static class CourseListsBean {

            private int id;
            private int subjectId;
            private String name;
            private String logo;
            private int status;

            public int getId() {
                return id;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * One paper with its exam and pass status codes, a score kept as a String, and makeup and
         * makeuped ints; all fields are read-only.
         */
        public static class PaperListsBean {

            private int id;
            private String name;
            private int examStatus;
            private int passStatus;
            /**
             * A String, so numeric comparison needs parsing, and Integer.parseInt throws
             * NumberFormatException on non-numeric text.
             */
            private String userScore;
            private int makeup;
            private int makeuped;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getExamStatus() {
                return examStatus;
            }

            public int getPassStatus() {
                return passStatus;
            }

            public String getUserScore() {
                return userScore;
            }

            public int getMakeup() {
                return makeup;
            }

            public int getMakeuped() {
                return makeuped;
            }
        }

        /**
         * One document with its numeric id, an idocviewId string, name, image address and status;
         * all fields are read-only.
         */
        public static class LibraryListsBean {

            private int id;
            private String idocviewId;
            private String name;
            private String imgUrl;
            private int status;

            public int getId() {
                return id;
            }

            public String getIdocviewId() {
                return idocviewId;
            }

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * Holds the same seven request fields as ExamptionInfoBean plus exemption, but it is not
         * Parcelable, so it cannot be put into an Intent as is.
         */
        public static class PracticeListsBean {

            private int id;
            private int taskId;
            private int taskCheckId;
            private int bussinessId;
            private String detail;
            private String fileName;
            private String rejectInfo;
            private int exemption;

            public int getId() {
                return id;
            }

            public int getTaskId() {
                return taskId;
            }

            public int getTaskCheckId() {
                return taskCheckId;
            }

            /**
             * taskCheckId and exemption are the two mutable fields, so an item's state can be
             * changed in place in the list.
             */
            public void setTaskCheckId(int taskCheckId) {
                this.taskCheckId = taskCheckId;
            }

            public int getBussinessId() {
                return bussinessId;
            }

            public String getDetail() {
                return detail;
            }

            public String getFileName() {
                return fileName;
            }

            public String getRejectInfo() {
                return rejectInfo;
            }

            public int getExemption() {
                return exemption;
            }

            public void setExemption(int exemption) {
                this.exemption = exemption;
            }
        }

        /**
         * Like PracticeListsBean with an added assessScore String; again only taskCheckId and
         * exemption have setters.
         */
        public static class AssessListsBean {

            private int id;
            private int taskId;
            private int taskCheckId;
            private int bussinessId;
            private String detail;
            private String fileName;
            private String rejectInfo;
            private int exemption;
            private String assessScore;

            public int getId() {
                return id;
            }

            public int getTaskId() {
                return taskId;
            }

            public int getTaskCheckId() {
                return taskCheckId;
            }

            public void setTaskCheckId(int taskCheckId) {
                this.taskCheckId = taskCheckId;
            }

            public int getBussinessId() {
                return bussinessId;
            }

            public String getDetail() {
                return detail;
            }

            public String getFileName() {
                return fileName;
            }

            public String getRejectInfo() {
                return rejectInfo;
            }

            public int getExemption() {
                return exemption;
            }

            public void setExemption(int exemption) {
                this.exemption = exemption;
            }

            public String getAssessScore() {
                return assessScore;
            }
        }
    }
}
