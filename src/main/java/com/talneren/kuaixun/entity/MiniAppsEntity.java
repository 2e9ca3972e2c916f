/*
 * Holds a response with a message, a success flag and a nested payload. The payload holds two
 * String view-auth values and a MiniprogramBean of nine String values. There is no logic: every
 * member is a field with a getter and setter, and nothing is checked or derived. Unlike
 * LiveInfoEntity it implements neither Parcelable nor Serializable.
 */
package com.talneren.kuaixun.entity;

/**
 * Instances cannot go into an Intent or Bundle as objects. They must be turned into another form,
 * or their fields copied out, to cross component boundaries.
 */
public class MiniAppsEntity {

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

    /**
     * Nested static class, so it can be created without an outer MiniAppsEntity. Fields stay null
     * until a setter or a mapping fills them.
     */
    public static class EntityBean {
        /**
         * Both auth fields are plain Strings and are not converted to flags here. Callers compare
         * the text themselves.
         */
        private String evaluationViewAuth;
        private String xinrxsViewAuth;
        /**
         * Null until set. Callers must check for null before reading the MiniprogramBean values.
         */
        private MiniprogramBean miniprogram;

        public String getEvaluationViewAuth() {
            return evaluationViewAuth;
        }

        public void setEvaluationViewAuth(String evaluationViewAuth) {
            this.evaluationViewAuth = evaluationViewAuth;
        }

        public String getXinrxsViewAuth() {
            return xinrxsViewAuth;
        }

        public void setXinrxsViewAuth(String xinrxsViewAuth) {
            this.xinrxsViewAuth = xinrxsViewAuth;
        }

        public MiniprogramBean getMiniprogram() {
            return miniprogram;
        }

        public void setMiniprogram(MiniprogramBean miniprogram) {
            this.miniprogram = miniprogram;
        }

        /**
         * Nine independent String values, each with a getter and setter of matching name. The
         * getters and setters for meeting sit between xinrenxinshiapp_url and xinrenxinshipc_url,
         * not in field order.
         */
        public static class MiniprogramBean {
            private String xinrenxinshi;
            private String questionnaire;
            /**
             * Underscored names keep the underscore in their accessors, as in getEvaluation_url,
             * so property names based on the accessors keep that exact spelling.
             */
            private String evaluation_url;
            private String xinrenxinshiapp_url;
            private String xinrenxinshipc_url;
            private String exam;
            private String evaluation;
            private String live;
            private String meeting;

            public String getXinrenxinshi() {
                return xinrenxinshi;
            }

            public void setXinrenxinshi(String xinrenxinshi) {
                this.xinrenxinshi = xinrenxinshi;
            }

            public String getQuestionnaire() {
                return questionnaire;
            }

            public void setQuestionnaire(String questionnaire) {
                this.questionnaire = questionnaire;
            }

            public String getEvaluation_url() {
                return evaluation_url;
            }

            public void setEvaluation_url(String evaluation_url) {
                this.evaluation_url = evaluation_url;
            }

            public String getXinrenxinshiapp_url() {
                return xinrenxinshiapp_url;
            }

            public void setXinrenxinshiapp_url(String xinrenxinshiapp_url) {
                this.xinrenxinshiapp_url = xinrenxinshiapp_url;
            }

            public String getMeeting() {
                return meeting;
            }

            public void setMeeting(String meeting) {
                this.meeting = meeting;
            }

            public String getXinrenxinshipc_url() {
                return xinrenxinshipc_url;
            }

            public void setXinrenxinshipc_url(String xinrenxinshipc_url) {
                this.xinrenxinshipc_url = xinrenxinshipc_url;
            }

            public String getExam() {
                return exam;
            }

            public void setExam(String exam) {
                this.exam = exam;
            }

            public String getEvaluation() {
                return evaluation;
            }

            public void setEvaluation(String evaluation) {
                this.evaluation = evaluation;
            }

            public String getLive() {
                return live;
            }

            public void setLive(String live) {
                this.live = live;
            }
        }
    }
}
