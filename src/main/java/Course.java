// One course row of the table: its sequence number and its score.
// Jackson reads and writes it through the getters and setters as cSeqNo and cScore.
class Course {
    private String cSeqNo;
    /**
     * An int field starts at 0, so a Course whose score was never set reads as 0 rather than as
     * missing.
     */
    private int cScore;

    public String getcSeqNo() {
        return cSeqNo;
    }

    public void setcSeqNo(String cSeqNo) {
        this.cSeqNo = cSeqNo;
    }

    public int getcScore() {
        return cScore;
    }

    public void setcScore(int cScore) {
        this.cScore = cScore;
    }
}
