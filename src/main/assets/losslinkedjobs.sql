CREATE TABLE LossLinkedJobs(Id TEXT PRIMARY KEY, ProjectId TEXT, PrimaryAccount TEXT, LinkedJobId TEXT, LinkedJobSource TEXT, LinkedJobName TEXT, TimeStampUtc DATE, Active TEXT, LinkedJobNumber TEXT)
